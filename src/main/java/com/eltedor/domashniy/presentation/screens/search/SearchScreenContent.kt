/*
 * Renders the search screen: a back toolbar and search field on top, then either paged search
 * results or a recommendations grid with quick actions below them. The query text, the results
 * flow, the quick actions and the recommendations all come from SearchScreenState, and every user
 * action is sent out as a SearchScreenEvent through eventHandler, so the screen changes only when
 * a new state arrives. Each grid has its own scroll state, and both states feed two derived flags
 * that control the search field's clear button and shadow. A private preview state and preview
 * function render the screen with an empty results flow.
 */
package com.eltedor.domashniy.presentation.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.ImageLoader
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.domain.models.recommendations.RecommendationProject
import com.eltedor.domashniy.domain.models.recommendations.RecommendationWidgetData
import com.eltedor.domashniy.domain.models.search.SearchItem
import com.eltedor.domashniy.domain.models.search.StoriesSearchItem
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.domashniy_compose.components.TopSearchView
import com.eltedor.domashniy.domashniy_compose.components.project.UIProjectView
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.components.toolbar.ToolbarShadow
import com.eltedor.domashniy.domashniy_compose.extensions.header
import com.eltedor.domashniy.domashniy_compose.extensions.renderLoading
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.theme.size24
import com.eltedor.domashniy.domashniy_compose.utils.calculateGridPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.getProjectColumns
import com.eltedor.domashniy.presentation.screens.search.components.QuickActionsView
import com.eltedor.domashniy.presentation.screens.search.models.SearchScreenEvent
import com.eltedor.domashniy.presentation.screens.search.models.SearchScreenState
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException
import kotlinx.coroutines.flow.emptyFlow
import org.koin.compose.koinInject

/**
 * isCompact shrinks the search field and drops the section titles from size 24 to size 18; the
 * image loader comes from Koin unless a caller passes one.
 */
@Composable
fun SearchScreenContent(
    state: SearchScreenState,
    isCompact: Boolean,
    loader: ImageLoader = koinInject(),
    eventHandler: (SearchScreenEvent) -> Unit,
) {

    // Column count and poster size both come from the screen width in dp, and both grids use them,
    // so posters in results and recommendations have the same size.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val columnsCount = getProjectColumns(screenWidthDp)
    val imageSize = calculateGridPosterSize(ImageType.VERTICAL_POSTER, screenWidthDp, columnsCount)
    // The results grid's scroll state is obtained under the key "SCROLL", while the
    // recommendations grid below uses a plain rememberLazyGridState.
    val lazyGridState = rememberForeverLazyListState("SCROLL")
    // The paging flow is collected here; its loadState and itemCount decide which of the result
    // branches below is shown.
    val projectListItems = state.searchResultList.collectAsLazyPagingItems()
    val recommendationGridState = rememberLazyGridState()
    // Wrapping derivedStateOf in remember makes readers recompose only when the boolean flips, not
    // on every scroll frame; it is true while either grid is scrolling.
    val isTopToolBarAnimated = remember {
        derivedStateOf { lazyGridState.isScrollInProgress || recommendationGridState.isScrollInProgress}
    }
    // True once either grid's first visible item has moved up past its top edge, for example an
    // offset of 1px; at offset 0 on both grids the flag is false.
    val shouldElevateTopToolbar = remember {
        derivedStateOf {
            lazyGridState.firstVisibleItemScrollOffset > 0 || recommendationGridState.firstVisibleItemScrollOffset > 0
        }
    }

    Column(
        modifier = Modifier
            .statusBarsPadding()
            .fillMaxSize()
            .background(AppTheme.colors.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ToolbarShadow(title = "Поиск",
            onNavigationClick = {
                eventHandler.invoke(SearchScreenEvent.OnBackPressed)
            })
        VSpacer(8)
        // The field shows state.searchText, and each edit is only forwarded as SearchTextChanged,
        // so typed text appears once the handler produces a new state.
        TopSearchView(
            text = state.searchText,
            shrinked = isCompact,
            tapClearButton = isTopToolBarAnimated.value,
            emptyShadow = shouldElevateTopToolbar.value,
            cancel = { eventHandler.invoke(SearchScreenEvent.RemoveSearchText) },
            onTapInputField = { eventHandler.invoke(SearchScreenEvent.TapToInputField) },
            textListener = { text -> eventHandler.invoke(SearchScreenEvent.SearchTextChanged(text)) }
        )
        // Queries of at least three characters switch to results: "ab" still shows
        // recommendations, "abc" shows results; length counts UTF-16 chars.
        if (state.searchText.length >= 3) {
            // During a refresh only the preloader is composed, so no error widget, empty message
            // or grid appears until the refresh finishes.
            if (projectListItems.loadState.refresh == LoadState.Loading) {
                PreloadWidget()
            } else {
                if (projectListItems.loadState.refresh is LoadState.Error ||
                    projectListItems.loadState.append is LoadState.Error
                ) {
                    // When refresh and append have both failed, the refresh error is the one
                    // shown.
                    val e = (projectListItems.loadState.refresh as? LoadState.Error)
                        ?: (projectListItems.loadState.append as? LoadState.Error)
                    if (e != null) {
                        // Only AppException.NetworkException maps to the network variant; every
                        // other error type shows the common variant.
                        val cause = if (e.error is AppException.NetworkException) ExceptionType.NetworkException else ExceptionType.CommonException
                        ExceptionWidget(
                            exceptionType = cause,
                            screen = "search",
                            onRetryClick = { projectListItems.retry() }
                        )
                    }
                }

                // This check runs whether or not an error was shown, so a failed refresh with zero
                // items displays the error widget followed by the empty-result message.
                if (projectListItems.itemCount == 0) {
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Text(
                            modifier = Modifier.padding(top = 56.dp),
                            text = stringResource(R.string.search_result_is_empty),
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.semiBold.size18(AppTheme.colors.darkTxt100)
                        )
                    }
                } else {
                    LazyVerticalGrid(
                        state = lazyGridState,
                        columns = GridCells.Fixed(columnsCount),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(24.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)
                    ) {
                        header {
                            Text(
                                modifier = Modifier
                                    .offset(y = 12.dp),
                                text = stringResource(R.string.search_result_title),
                                style = if (isCompact) AppTheme.typography.semiBold.size18(AppTheme.colors.darkTxt100)
                                else AppTheme.typography.semiBold.size24(AppTheme.colors.darkTxt100),
                            )
                        }
                        // Reading projectListItems[index] also lets paging know which item is on
                        // screen so it can load further pages; a null item renders nothing in its
                        // cell.
                        items(count = projectListItems.itemCount) { index ->
                            val item = projectListItems[index]
                            if (item != null) {
                                // Stories items get the stories badge and the stories flag, and
                                // every other item uses its own badge.
                                val isStories = item is StoriesSearchItem
                                // Stories get a fixed badge instead of the item's own one
                                val badge = if (isStories) stringResource(R.string.stories) else item.badge
                                UIProjectView(
                                    title = item.title,
                                    posterSize = imageSize,
                                    ui = item.images.firstOrNull(),
                                    badgeText = badge,
                                    coinsText = item.coinsBadge,
                                    isPaid = item.isPaid,
                                    isStories = isStories,
                                    imageLoader = loader,
                                    onClick = {
                                        eventHandler(
                                            if (item is SearchItem) {
                                                // A SearchItem sends ProjectClick and any other item
                                                // sends StoriesProjectClick; both carry the item's
                                                // position in the paged list.
                                                SearchScreenEvent.ProjectClick(item.id, index, item.title)
                                            } else {
                                                SearchScreenEvent.StoriesProjectClick(item.id, index, item.title)
                                            }
                                        )
                                    }
                                )
                            }
                        }
                        // Loading cells for the current append or refresh state go after the
                        // result items, sized with the same column count.
                        renderLoading(projectListItems.loadState, columnsCount)
                    }
                }
            }
        } else {
            // Same layout as the results grid but with its own scroll state, so scrolling one does
            // not move the other.
            LazyVerticalGrid(
                state = recommendationGridState,
                columns = GridCells.Fixed(columnsCount),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)
            ) {
                // Two full-width headers come before the recommendation posters: the quick actions
                // row, then the recommendations title.
                header {
                    // A quick action click passes both the action value and its index to the
                    // handler.
                    QuickActionsView(
                        isSmall = isCompact,
                        modifier =  Modifier
                            .fillMaxWidth(),
                        list = state.quickActions,
                        onClickItem = { value, index ->
                            eventHandler.invoke(SearchScreenEvent.QuickActionClick(value, index))
                        }
                    )
                }
                header {
                    Text(
                        modifier = Modifier
                            .offset(y = 12.dp),
                        text = state.recommendations.title,
                        style = if (isCompact) AppTheme.typography.semiBold.size18(AppTheme.colors.darkTxt100)
                        else AppTheme.typography.semiBold.size24(AppTheme.colors.darkTxt100),
                    )
                }
                // Items come from a plain list, not paging; contentType returns null for every
                // item, so all posters share a single content type.
                items(
                    count = state.recommendations.items.size,
                    contentType = { null }
                ) { index ->
                    val item = state.recommendations.items[index]
                    // Unlike search results, a recommendation click sends the project id and title
                    // but no position.
                    UIProjectView(
                        title = item.title,
                        posterSize = imageSize,
                        ui = item.images.firstOrNull(),
                        badgeText = item.badge,
                        coinsText = item.coinsBadge,
                        isPaid = item.isPaid,
                        imageLoader = loader,
                        onClick = {
                            eventHandler(
                                SearchScreenEvent.RecommendedProjectCLick(
                                    id = item.projectId,
                                    projectName = item.title
                                )
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * The sample query has 16 characters, so the preview takes the search branch with an empty results
 * flow, and the four recommendation entries are not shown.
 */
private val previewState = SearchScreenState(
    searchText = "Великолепный век",
    searchResultList = emptyFlow(),
    recommendations = RecommendationWidgetData(
        "Рекомендуем посмотреть",
        ContentType.PROJECTS_COMPILATION,
        null,
        listOf(
            RecommendationProject("", "", "", "Пять ужинов",
                emptyList(), "", true, ""),
            RecommendationProject("", "", "", "Пяьб ужинов",
                emptyList(), "", false, "x1.5"),
            RecommendationProject("", "", "", "Пяьб ужинов",
                emptyList(), "", true, ""),
            RecommendationProject("", "", "", "Пяьб ужинов",
                emptyList(), "", false, ""),
        )
    )
)

@Composable
private fun PreviewSearchScreen() {
    // Compact mode with a handler that ignores every event.
    SearchScreenContent(previewState, true) {}
}
