/*
 * UI events the search screen sends up: result, stories, recommendation and quick-action clicks,
 * text edits, clearing, focusing the field, back and retry.
 */
package com.eltedor.domashniy.presentation.screens.search.models

import com.eltedor.domashniy.domain.models.search.SearchQuickActionItem

sealed interface SearchScreenEvent {
    data class ProjectClick(val id: String, val position: Int, val projectName: String) : SearchScreenEvent
    data class StoriesProjectClick(val id: String, val position: Int, val projectName: String) : SearchScreenEvent
    /**
     * Unlike the other two project clicks, this one carries no position.
     */
    data class RecommendedProjectCLick(val id: String, val projectName: String) : SearchScreenEvent
    data class QuickActionClick(val item: SearchQuickActionItem, val index: Int) : SearchScreenEvent
    data class SearchTextChanged(val text: String) : SearchScreenEvent
    data object RemoveSearchText : SearchScreenEvent
    data object TapToInputField : SearchScreenEvent
    data object OnBackPressed : SearchScreenEvent
    data object RetryLoading : SearchScreenEvent
}
