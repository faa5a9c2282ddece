package com.eltedor.domashniy.presentation.screens.catalog.models

import androidx.paging.PagingData
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.presentation.screens.catalog.dependent.UiCatalogItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/** State of the catalog screen */
public data class CatalogScreenState(
    val tabs: List<CatalogScreenTabData>,

    val serialsDataFlow: Flow<PagingData<UiCatalogItem>> = emptyFlow(),

    val moviesDataFlow: Flow<PagingData<UiCatalogItem>> = emptyFlow(),

    val programsDataFlow: Flow<PagingData<UiCatalogItem>> = emptyFlow(),

    val widgetsList: List<WidgetEntity> = emptyList(),
)
