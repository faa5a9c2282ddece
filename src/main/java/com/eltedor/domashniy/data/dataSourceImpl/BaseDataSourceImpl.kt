/*
 * Forwards screen-grid, widget-content and story requests to BaseApi so callers depend only on the
 * BaseDataSource interface. Each method is one suspending call whose result or exception passes
 * straight back to the caller.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.data.dataSource.BaseDataSource
import com.eltedor.domashniy.data.dto.page.PageContentItemDto
import com.eltedor.domashniy.data.dto.widgets.ContentItemDto
import com.eltedor.domashniy.data.dto.widgets.StoryContentDto

class BaseDataSourceImpl(
    private val api: BaseApi
) : BaseDataSource {

    /**
     * The enum's type value, not the enum itself, is what the API receives.
     */
    override suspend fun getUrlScreenGrid(screenType: ScreenType): List<PageContentItemDto> =
        api.getUrlScreenGrid(screenType.type)

    override suspend fun getWidgetContentFromUrl(url: String): ContentItemDto = api.getPageContent(url)

    override suspend fun getStoryContent(storyId: String): StoryContentDto = api.getStoryContent(storyId)
}
