/*
 * Pairs a catalog tab type with a title id and a selection flag, fitting the shared top-tab model
 * through CommonTabData.
 */
package com.eltedor.domashniy.presentation.screens.catalog.models

import com.eltedor.domashniy.domashniy_compose.models.toptabs.CommonTabData
import com.eltedor.domashniy.presentation.pagination.CatalogTabType

public data class CatalogScreenTabData(
    val type: CatalogTabType,
    override val titleResId: Int,
    override val isSelected: Boolean,
) : CommonTabData
