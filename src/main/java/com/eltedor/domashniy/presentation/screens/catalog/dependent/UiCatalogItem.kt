/*
 * Display model for one catalog tile. Its projectId drives navigation, and its title feeds click
 * analytics.
 */
package com.eltedor.domashniy.presentation.screens.catalog.dependent

import com.eltedor.domashniy.models.UiImages

data class UiCatalogItem(
    val projectId: String,
    val images: UiImages,
    val title: String,
    val badge: String?,
    val isPaid: Boolean,
    val coinsBadge: String?,
)
