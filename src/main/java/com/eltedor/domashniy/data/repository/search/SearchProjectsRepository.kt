/*
 * Declares three suspending search calls: a page-numbered project search, a quick-action list, and
 * a stories project search paged by token.
 */
package com.eltedor.domashniy.data.repository.search

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.projects.models.dto.ProjectWithDetailsDto
import com.eltedor.domashniy.data.dto.search.SearchQuickActionItemDto
import com.eltedor.domashniy.data.dto.search.SearchResponse

interface SearchProjectsRepository {
    suspend fun getSearchProjects(query: String, page: Int, limit: Int): SearchResponse

    suspend fun getSearchQuickActions(): List<SearchQuickActionItemDto>

    /**
     * Pages by nextPageToken rather than by page number, unlike getSearchProjects.
     */
    suspend fun getStoriesSearchProjects(
        query: String,
        nextPageToken: String?,
        pageSize: Int
    ): NetworkModelDto<List<ProjectWithDetailsDto>>
}
