/*
 * Declares the suspending calls for fetching a screen type's grid of page items, the widget
 * content behind a URL, and a story's content by its id.
 */
package com.eltedor.domashniy.data.repository.base

import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.data.dto.page.PageContentItemDto
import com.eltedor.domashniy.data.dto.widgets.ContentItemDto
import com.eltedor.domashniy.data.dto.widgets.StoryContentDto

interface BaseRequestsRepository {

    suspend fun getUrlScreenGrid(screenType: ScreenType): List<PageContentItemDto>

    suspend fun getWidgetContentFromUrl(url: String): ContentItemDto

    suspend fun getStoryContent(storyId: String): StoryContentDto

}
