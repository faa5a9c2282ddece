/*
 * User inputs and retries that the favorites screen passes on for handling.
 */
package ru.lorveren.domashniy.profile.presentation.screens.favorites.models

import com.eltedor.domashniy.domashniy_compose.base.ProjectOpenEvent

sealed interface FavoritesScreenEvent {

    data object Retry : FavoritesScreenEvent

    data object OnBackClick : FavoritesScreenEvent

    data object SignInButtonClick : FavoritesScreenEvent

    data object OnCatalogButtonClick : FavoritesScreenEvent

    /**
     * Also a ProjectOpenEvent built from the same id and name, so code that accepts that base type
     * can take this click unchanged.
     */
    data class ProjectClick(
        override val projectId: String,
        override val projectName: String,
    ) : FavoritesScreenEvent, ProjectOpenEvent(projectId, projectName)

    /**
     * Carries a raw deep-link string rather than a project id.
     */
    data class ProjectDeeplinkClick(val deepLink: String) : FavoritesScreenEvent
}
