/*
 * Immutable UI state for the search screen, holding the query text, a paged result stream,
 * recommendations, quick actions and an optional error.
 */
package com.eltedor.domashniy.presentation.screens.search.models

import androidx.paging.PagingData

import com.eltedor.domashniy.data.common.ProjectItem
import com.eltedor.domashniy.domain.models.recommendations.RecommendationWidgetData
import com.eltedor.domashniy.domain.models.search.SearchQuickActionItem

import kotlinx.coroutines.flow.Flow

/**
 * The result stream and recommendations have no defaults, so every instance must supply both.
 */
data class SearchScreenState(
    val isLoading: Boolean = false,
    val searchText: String = "",
    val searchResultList: Flow<PagingData<ProjectItem>>,
    val recommendations: RecommendationWidgetData,
    val quickActions: List<SearchQuickActionItem> = emptyList(),
    val error: Throwable? = null
)
