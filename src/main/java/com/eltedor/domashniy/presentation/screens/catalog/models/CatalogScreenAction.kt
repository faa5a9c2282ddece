package com.eltedor.domashniy.presentation.screens.catalog.models

/** Navigation actions for the catalog screen */
public sealed interface CatalogScreenAction {
    public data object NavigateToSearch : CatalogScreenAction
    /**
     * Carries only the project id as a String, not the whole item.
     */
    public data class NavigateToProject(val projectId: String) : CatalogScreenAction
}
