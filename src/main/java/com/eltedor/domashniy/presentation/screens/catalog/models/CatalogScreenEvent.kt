/*
 * Because the interface is sealed, a when over these events can be exhaustive without an else
 * branch.
 */
package com.eltedor.domashniy.presentation.screens.catalog.models

import com.eltedor.domashniy.presentation.screens.catalog.dependent.UiCatalogItem

/** Events from catalog screen UI */
public sealed interface CatalogScreenEvent {
    public data object SearchClick : CatalogScreenEvent
    /**
     * Carries the whole tab data, not only its type, so the receiver sees the title and selection
     * flag too.
     */
    public data class ChangeTabSelected(val data: CatalogScreenTabData) : CatalogScreenEvent
    public data class ProjectClicked(val item: UiCatalogItem) : CatalogScreenEvent
}
