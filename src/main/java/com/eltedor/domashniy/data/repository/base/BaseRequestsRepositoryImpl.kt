/*
 * Implements the repository by passing each argument unchanged to the data source and returning
 * its result as is. Every call runs on the IO dispatcher, so a caller on any dispatcher only
 * suspends while the fetch runs.
 */
package com.eltedor.domashniy.data.repository.base

import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.data.dataSource.BaseDataSource
import com.eltedor.domashniy.data.dto.page.PageContentItemDto
import com.eltedor.domashniy.data.dto.widgets.ContentItemDto
import com.eltedor.domashniy.data.dto.widgets.StoryContentDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BaseRequestsRepositoryImpl(
    private val dataSource: BaseDataSource
) : BaseRequestsRepository {

    override suspend fun getUrlScreenGrid(screenType: ScreenType): List<PageContentItemDto> {
        // withContext suspends the caller until the block finishes, hands back its value, and
        // rethrows any exception from the data source, so failures reach the caller directly.
        return withContext(Dispatchers.IO) {
            dataSource.getUrlScreenGrid(screenType)
        }
    }

    override suspend fun getWidgetContentFromUrl(url: String): ContentItemDto {
        return withContext(Dispatchers.IO) {
            dataSource.getWidgetContentFromUrl(url)
        }
    }

    override suspend fun getStoryContent(storyId: String): StoryContentDto {
        return withContext(Dispatchers.IO) {
            dataSource.getStoryContent(storyId)
        }
    }
}
