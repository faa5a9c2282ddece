/*
 * Loads screen content: the page grid for a ScreenType, a widget's content fetched from a URL, and
 * a story's content by ID. All three calls suspend.
 */
package com.eltedor.domashniy.data.dataSource

import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.data.dto.page.PageContentItemDto
import com.eltedor.domashniy.data.dto.widgets.ContentItemDto
import com.eltedor.domashniy.data.dto.widgets.StoryContentDto

interface BaseDataSource {
    suspend fun getUrlScreenGrid(screenType: ScreenType): List<PageContentItemDto>
    suspend fun getWidgetContentFromUrl(url: String): ContentItemDto
    suspend fun getStoryContent(storyId: String): StoryContentDto
}
