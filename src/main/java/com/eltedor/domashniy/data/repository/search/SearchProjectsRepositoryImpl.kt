/*
 * Implements search by delegating to two data sources: the app's own SearchDataSource for project
 * search and quick actions, and the SearchDataSource type from com.ctc.media.sdk for stories
 * projects.
 */
package com.eltedor.domashniy.data.repository.search

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.projects.models.dto.ProjectWithDetailsDto
import com.eltedor.domashniy.data.dataSource.SearchDataSource
import com.eltedor.domashniy.data.dto.search.SearchQuickActionItemDto
import com.eltedor.domashniy.data.dto.search.SearchResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchProjectsRepositoryImpl(
    private val dataSource: SearchDataSource,
    private val storiesDataSource: com.ctc.media.sdk.search.SearchDataSource
) : SearchProjectsRepository {

    /**
     * Only this call switches to Dispatchers.IO; page and limit pass through unchanged.
     */
    override suspend fun getSearchProjects(query: String, page: Int, limit: Int): SearchResponse =
        withContext(Dispatchers.IO) {
            dataSource.getSearchProjects(query, page, limit)
        }

    /**
     * Runs on the caller's dispatcher with no context switch.
     */
    override suspend fun getSearchQuickActions(): List<SearchQuickActionItemDto> =
        dataSource.getSearchQuickActions()

    /**
     * Reorders the arguments, since the SDK call takes pageSize before nextPageToken.
     */
    override suspend fun getStoriesSearchProjects(
        query: String,
        nextPageToken: String?,
        pageSize: Int
    ): NetworkModelDto<List<ProjectWithDetailsDto>> = storiesDataSource.searchProjects(query, pageSize, nextPageToken)

}
