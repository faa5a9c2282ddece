/*
 * Actions the search screen emits for navigation: going back, opening a project by id, or
 * following a deep-link destination.
 */
package com.eltedor.domashniy.presentation.screens.search.models

import com.eltedor.domashniy.navigation.DeepLinkDestination

sealed interface SearchScreenAction {
    data object OnBack : SearchScreenAction
    data class NavigateToProject(val projectId: String) : SearchScreenAction
    data class NavigateTo(val destination: DeepLinkDestination) : SearchScreenAction
}
