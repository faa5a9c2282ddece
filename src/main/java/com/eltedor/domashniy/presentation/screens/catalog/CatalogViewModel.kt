/*
 * Holds the catalog screen's state: three tabs, each with its own paged project list, plus a list
 * of widgets. The route decides which tab starts selected. Init then attaches one paged flow per
 * tab type and starts the widget load in the background. UI events arrive through obtainEvent,
 * which either switches the selected tab or emits a one-off navigation action to a project or to
 * search. Tab and tile clicks also post analytics.
 */
package com.eltedor.domashniy.presentation.screens.catalog

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.eltedor.domashniy.R
import com.eltedor.domashniy.analytics.events.catalog.CatalogTabClickEvent
import com.eltedor.domashniy.analytics.events.catalog.CatalogTileClickEvent
import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.domain.interactors.catalog.CatalogInteractor
import com.eltedor.domashniy.domain.usecase.widgets.LoadWidgetsForScreenUseCase
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.pagination.CatalogPagingSource
import com.eltedor.domashniy.presentation.pagination.CatalogTabType
import com.eltedor.domashniy.presentation.screens.catalog.dependent.UiCatalogItem
import com.eltedor.domashniy.presentation.screens.catalog.models.CatalogScreenAction
import com.eltedor.domashniy.presentation.screens.catalog.models.CatalogScreenEvent
import com.eltedor.domashniy.presentation.screens.catalog.models.CatalogScreenState
import com.eltedor.domashniy.presentation.screens.catalog.models.CatalogScreenTabData
import com.eltedor.domashniy_analytics.AnalyticService
import kotlinx.coroutines.flow.Flow

/**
 * The initial state is built before init runs, so init's getViewState() already sees these tabs
 * and only adds flows to them.
 */
class CatalogViewModel(
    route: AppRoute.Catalog,
    private val catalogInteractor: CatalogInteractor,
    private val loadWidgetsForScreenUseCase: LoadWidgetsForScreenUseCase,
    private val analyticService: AnalyticService,
) : MVIBaseViewModel<CatalogScreenState, CatalogScreenAction, CatalogScreenEvent>(
    CatalogScreenState(
        tabs = listOf(
            CatalogScreenTabData(
                type = CatalogTabType.SERIALS,
                titleResId = R.string.catalog_title_serials,
                isSelected = false
            ),
            CatalogScreenTabData(
                type = CatalogTabType.MOVIES,
                titleResId = R.string.catalog_title_movie,
                isSelected = false
            ),
            CatalogScreenTabData(
                type = CatalogTabType.PROGRAM,
                titleResId = R.string.catalog_title_program,
                isSelected = false
            ),
        ).map {
            /**
             * If fromDeepLink returns MOVIES, only the MOVIES tab is selected. If it matches none
             * of the three types, all three stay unselected.
             */
            it.copy(isSelected = it.type == CatalogTabType.fromDeepLink(route.catalogType))
        }
    )
) {

    init {
        // Every tab type gets its own pager up front, so changing the selected tab never replaces
        // a flow or reloads its pages.
        setViewState(
            getViewState().copy(
                serialsDataFlow = getCatalogPagination(CatalogTabType.SERIALS),
                moviesDataFlow = getCatalogPagination(CatalogTabType.MOVIES),
                programsDataFlow = getCatalogPagination(CatalogTabType.PROGRAM)
            )
        )
        // The widget result is merged later through updateState, which copies the state at that
        // moment, so the flows set above are kept.
        loadWidgets()
    }

    override fun obtainEvent(viewEvent: CatalogScreenEvent) {
        when (viewEvent) {
            is CatalogScreenEvent.ChangeTabSelected -> changeTab(viewEvent.data)
            is CatalogScreenEvent.ProjectClicked -> navigateToProject(viewEvent.item)
            CatalogScreenEvent.SearchClick -> navigateToSearch()
        }
    }

    private fun loadWidgets() {
        launchViewModelScope {
            val result =
                loadWidgetsForScreenUseCase.loadContent(ScreenType.CATALOG)
            // Any non-success result leaves widgetsList at its previous value and shows no error.
            if (result is CoroutineResult.Success) updateState { it.copy(widgetsList = result.value) }
        }
    }

    private fun changeTab(data: CatalogScreenTabData) {
        // The event is posted on every click, including a click on the already selected tab.
        analyticService.post(CatalogTabClickEvent(data.type.typeName))
        setViewState(
            getViewState().copy(tabs = getViewState().tabs.map {
                // Selection is matched by type, so after this exactly one tab of that type is
                // selected and all others are cleared.
                it.copy(isSelected = data.type == it.type)
            })
        )
    }

    private fun navigateToProject(item: UiCatalogItem) {
        analyticService.post(CatalogTileClickEvent(item.title))
        // Analytics records the tile title, while navigation receives only the projectId.
        setViewAction(CatalogScreenAction.NavigateToProject(item.projectId))
    }

    private fun navigateToSearch() {
        setViewAction(CatalogScreenAction.NavigateToSearch)
    }

    private fun getCatalogPagination(catalogTabType: CatalogTabType): Flow<PagingData<UiCatalogItem>> {
        // With pageSize 1, Paging's default initial load is three items. The lambda builds a fresh
        // CatalogPagingSource each time the source is invalidated.
        return Pager(PagingConfig(pageSize = 1)) {
            CatalogPagingSource(catalogInteractor, catalogTabType)
        }.flow
            .cachedIn(viewModelScope)
    }
}
