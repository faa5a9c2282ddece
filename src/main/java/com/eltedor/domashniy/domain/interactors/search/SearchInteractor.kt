/*
 * Declares search operations: a paged flow of projects for a query, and suspend loads of
 * recommendations and quick actions returning CoroutineResult.
 */
package com.eltedor.domashniy.domain.interactors.search

import androidx.paging.PagingData

import com.eltedor.domashniy.data.common.ProjectItem
import com.eltedor.domashniy.domain.models.recommendations.RecommendationWidgetData
import com.eltedor.domashniy.domain.models.search.SearchQuickActionItem
import com.eltedor.domashniy.kotlinutils.CoroutineResult

import kotlinx.coroutines.flow.Flow

interface SearchInteractor {

    /**
     * The query is nullable; implementations decide what null means.
     */
    fun getSearchProjects(
        query: String?,
    ): Flow<PagingData<ProjectItem>>

    suspend fun getRecommendationProjects(): CoroutineResult<RecommendationWidgetData>

    suspend fun getSearchQuickActions(): CoroutineResult<List<SearchQuickActionItem>>

}
