/*
 * Lists the navigation requests the favorites screen can emit; only the project destinations carry
 * data, the id of the project to open.
 */
package ru.lorveren.domashniy.profile.presentation.screens.favorites.models

sealed interface FavoritesScreenAction {

    data object OnBack : FavoritesScreenAction

    data object NavigateToAuth : FavoritesScreenAction

    data object NavigateToCatalog : FavoritesScreenAction

    data class NavigateToProject(val projectId: String) : FavoritesScreenAction

    data class NavigateToProjectStories(val projectId: String) : FavoritesScreenAction
}
