/*
 * Renders the catalog screen as a tab row, a search bar and a horizontal pager, with a favorite
 * snackbar drawn over them. Each pager page shows a paged grid of projects with widgets above it.
 * The selected tab in state and the pager page stay in sync both ways: a new selection in state
 * animates the pager, and a settled swipe sends ChangeTabSelected through eventHandler. Each page
 * picks its data flow and its grid scroll state by page index, so tabs, flows and grid states must
 * share one order. The refresh and append load states of each page decide whether it shows a
 * loader, the grid, or an error widget with retry.
 */
package com.eltedor.domashniy.presentation.screens.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems

import coil3.ImageLoader

import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.domashniy_compose.components.FavoriteSnackBar
import com.eltedor.domashniy.domashniy_compose.components.project.UIProjectView
import com.eltedor.domashniy.domashniy_compose.components.snackbar.rememberDomSnackBarState
import com.eltedor.domashniy.domashniy_compose.components.tabs.TopTabsRow
import com.eltedor.domashniy.domashniy_compose.extensions.fillWidthOfParent
import com.eltedor.domashniy.domashniy_compose.extensions.renderLoading
import com.eltedor.domashniy.domashniy_compose.extensions.update
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.utils.calculateGridPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.getProjectColumns
import com.eltedor.domashniy.domashniy_compose.utils.isLandscape
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.common.components.SearchButton
import com.eltedor.domashniy.presentation.screens.catalog.dependent.UiCatalogItem
import com.eltedor.domashniy.presentation.screens.catalog.models.CatalogScreenEvent
import com.eltedor.domashniy.presentation.screens.catalog.models.CatalogScreenState
import com.eltedor.domashniy.presentation.screens.catalog.models.CatalogScreenTabData
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.presentation.widgets.rememberWidgetHostState
import com.eltedor.domashniy.presentation.widgets.widgetHost
import com.eltedor.domashniy.utils.exceptions.AppException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

import org.koin.compose.koinInject

/**
 * These positions index both listOfPages and the serials, movies, programs flow order used by the
 * pager pages.
 */
private const val FIRST_PAGE_INDEX = 0
private const val SECOND_PAGE_INDEX = 1
private const val THIRD_PAGE_INDEX = 2

/**
 * Stateless apart from scroll, pager and snackbar state; every user action leaves through
 * eventHandler as a CatalogScreenEvent.
 */
@Composable
fun CatalogScreenContent(
    isEnabled: Boolean,
    navigationState: NavigationState,
    state: CatalogScreenState,
    imageLoader: ImageLoader = koinInject(),
    eventHandler: (CatalogScreenEvent) -> Unit,
) {
    // If no tab is selected, indexOfFirst returns -1, which is clamped to 0 so the first page is
    // used. For example, flags [false, true, false] give 1.
    val baseTabIndex = state.tabs.indexOfFirst { it.isSelected }.coerceAtLeast(0)

    // These are remembered here, outside the pager, so a page keeps its scroll position when
    // swiped away and showDivider can read it. Only three exist. Pages past index 2 get a fresh
    // state in the grid below and never show the divider.
    val listOfPages: List<LazyGridState> = listOf(
        rememberLazyGridState(),
        rememberLazyGridState(),
        rememberLazyGridState()
    )

    // The page count is read lazily from state.tabs, so it follows changes to the tab list.
    // initialPage only applies when the state is first created; later selections reach the pager
    // through the LaunchedEffect on baseTabIndex.
    val pagerState = rememberPagerState(
        pageCount = {
            state.tabs.size
        },
        initialPage = baseTabIndex
    )

    val snackBarState = rememberDomSnackBarState()

    // Set by onCollect, so FavoriteSnackBar knows whether the last action added or removed a
    // favorite.
    var isSnackBarVisible by remember { mutableStateOf(false) }

    // Passed to the widget host as the favorite-success callback. It records the result, then
    // marks the snackbar state with copy(true) to show it.
    val onCollect = { isFavorite: Boolean ->
        isSnackBarVisible = isFavorite
        snackBarState.update { copy(true) }
    }

    val widgetHostState = rememberWidgetHostState(navigationState, onFavoriteActionSuccess = onCollect)
    // Remembered once, so the widgets receive the same context object on every recomposition.
    val widgetContext = remember {
        WidgetContext(
            screenType = ScreenType.CATALOG,
        )
    }

    // derivedStateOf recomputes only when the current page or the grid state it reads changes, and
    // readers recompose only when the boolean flips. The result is true once the current grid is
    // past its first item or scrolled even one pixel into it. For example, index 0 with offset 5
    // gives true.
    val showDivider by remember {
        derivedStateOf {
            when (pagerState.currentPage) {
                FIRST_PAGE_INDEX -> listOfPages[FIRST_PAGE_INDEX].firstVisibleItemIndex > 0 ||
                        listOfPages[FIRST_PAGE_INDEX].firstVisibleItemScrollOffset > 0

                SECOND_PAGE_INDEX -> listOfPages[SECOND_PAGE_INDEX].firstVisibleItemIndex > 0 ||
                        listOfPages[SECOND_PAGE_INDEX].firstVisibleItemScrollOffset > 0

                THIRD_PAGE_INDEX -> listOfPages[THIRD_PAGE_INDEX].firstVisibleItemIndex > 0 ||
                        listOfPages[THIRD_PAGE_INDEX].firstVisibleItemScrollOffset > 0

                else -> false
            }
        }
    }

    // Runs on first composition and whenever the selected index in state changes, such as after a
    // tab click, and animates the pager to that page.
    LaunchedEffect(baseTabIndex) {
        pagerState.animateScrollToPage(baseTabIndex)
    }

    // When a swipe settles on a page that differs from the state's selection, that tab is reported
    // upward. A settle caused by the state-driven scroll already matches baseTabIndex, so it sends
    // nothing. state.tabs[settledPage] requires settledPage to be within tabs.
    LaunchedEffect(pagerState.settledPage) {
        if (baseTabIndex != pagerState.settledPage) {
            eventHandler(
                CatalogScreenEvent.ChangeTabSelected(
                    data = state.tabs[pagerState.settledPage],
                )
            )
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .background(
                    color = AppTheme.colors.white,
                )
                .statusBarsPadding()
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The column count comes from the screen width in dp. It is reused for GridCells.Fixed
            // and as the line span of loading rows, while size sizes every vertical poster.
            val count = getProjectColumns(LocalConfiguration.current.screenWidthDp)
            val size = calculateGridPosterSize(
                imageType = ImageType.VERTICAL_POSTER,
                screenWidth = LocalConfiguration.current.screenWidthDp, count
            )
            val isLandscape = isLandscape()

            // A click only sends an event. The pager moves when state returns with the new
            // selection and baseTabIndex changes. The cast requires the tabs to be
            // CatalogScreenTabData.
            TopTabsRow(
                selectedIndex = baseTabIndex,
                tabs = state.tabs,
                tabClicked = { eventHandler(CatalogScreenEvent.ChangeTabSelected(it as CatalogScreenTabData)) },
                modifier = Modifier
            )

            Box(
                modifier = Modifier
                    .height(72.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                SearchButton(
                    onClick = {
                        eventHandler(CatalogScreenEvent.SearchClick)
                    },
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                )

                if (showDivider) {
                    HorizontalDivider(
                        modifier = Modifier.align(alignment = Alignment.BottomCenter),
                        color = AppTheme.colors.pink50
                    )
                }
            }

            // weight(1f) gives the pager all the height left below the tab row and the 72 dp
            // search box.
            HorizontalPager(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                state = pagerState
            ) {

                // The order must match the tabs: page 0 is serials, 1 is movies, 2 is programs. A
                // page index beyond this list gets emptyFlow and shows no items.
                val listOfItemsFlows: List<Flow<PagingData<UiCatalogItem>>> =
                    listOf(
                        state.serialsDataFlow,
                        state.moviesDataFlow,
                        state.programsDataFlow
                    )

                // Each composed page collects its own flow into LazyPagingItems, whose loadState
                // drives the branches below.
                val currentPageFlowItems = listOfItemsFlows.getOrElse(it) { emptyFlow() }
                    .collectAsLazyPagingItems()

                // The checks run in order: while the initial refresh is loading only the loader
                // shows; with no refresh or append error the grid shows; otherwise the error
                // widget appears.
                if (currentPageFlowItems.loadState.refresh == LoadState.Loading) {
                    PreloadWidget()
                } else if (
                    currentPageFlowItems.loadState.refresh !is LoadState.Error
                    && currentPageFlowItems.loadState.append !is LoadState.Error
                ) {
                    // The grid state is looked up by page index, so each tab keeps its own scroll
                    // position, which showDivider observes.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(count),
                        modifier = Modifier.fillMaxSize(),
                        state = listOfPages.getOrElse(it) { rememberLazyGridState() },
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(24.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                    ) {
                        // Widgets are emitted into the same grid ahead of the projects, so they
                        // scroll with them. isEnabled is passed as isPhone.
                        widgetHost(
                            widgets = state.widgetsList,
                            context = widgetContext,
                            widgetHostState = widgetHostState,
                            isPhone = isEnabled,
                            isLandscape = isLandscape,
                            modifier = Modifier.fillWidthOfParent(sides = 16.dp)
                        )

                        // Reading an index from the paging items lets Paging load further pages as
                        // the user scrolls. A null placeholder renders nothing for that cell.
                        items(
                            count = currentPageFlowItems.itemCount
                        ) { index ->
                            currentPageFlowItems[index]?.let { project ->
                                UIProjectView(
                                    title = project.title,
                                    ui = project.images.getImage(ImageType.VERTICAL_POSTER),
                                    posterSize = size,
                                    badgeText = project.badge,
                                    coinsText = project.coinsBadge,
                                    isPaid = project.isPaid,
                                    imageLoader = imageLoader,
                                    onClick = {
                                        eventHandler(CatalogScreenEvent.ProjectClicked(project))
                                    }
                                )
                            }
                        }

                        // Adds loading or end rows after the items, each spanning all count
                        // columns, depending on loadState.
                        renderLoading(
                            loadState = currentPageFlowItems.loadState,
                            lineSpan = count
                        )
                    }
                } else if (
                    currentPageFlowItems.loadState.refresh is LoadState.Error
                    || currentPageFlowItems.loadState.append is LoadState.Error
                ) {
                    ((currentPageFlowItems.loadState.refresh as? LoadState.Error)
                        ?: (currentPageFlowItems.loadState.append as? LoadState.Error))?.let {
                            // A refresh error takes precedence over an append error. A
                            // NetworkException maps to the network type, and any other error maps
                            // to the common type.
                            ExceptionWidget(
                                exceptionType = if (it.error is AppException.NetworkException) {
                                    ExceptionType.NetworkException
                                } else {
                                    ExceptionType.CommonException
                                },
                                screen = "catalog",
                            ) {
                                // Retries the failed loads of this page's paging items.
                                currentPageFlowItems.retry()
                            }
                        }
                }
            }
        }

        // Declared last in the Box, so it draws above the column. It is pinned to the top center
        // and capped at 460 dp wide.
        FavoriteSnackBar(
            state = snackBarState,
            isFavorite = isSnackBarVisible,
            modifier = Modifier
                .widthIn(max = 460.dp)
                .align(Alignment.TopCenter)
        )
    }
}
