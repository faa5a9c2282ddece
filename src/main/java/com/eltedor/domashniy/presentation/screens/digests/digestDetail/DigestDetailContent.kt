/*
 * Renders a paged digest screen: a toolbar whose shadow appears once the grid has scrolled, then a
 * loading placeholder, a grid of items, or an error widget with retry. Items come from the paging
 * flow in the screen state and are of mixed kinds. A title item draws nothing and is sent out as a
 * SetTitle event. A description item fills a whole row, and project items become single grid
 * cells. User actions go out through the event handler, while retry is sent straight to the paging
 * items.
 */
package com.eltedor.domashniy.presentation.screens.digests.digestDetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.ImageLoader
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.domashniy_compose.components.project.UIProjectView
import com.eltedor.domashniy.domashniy_compose.components.toolbar.ToolbarShadow
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.utils.calculateGridPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.getProjectColumns
import com.eltedor.domashniy.domashniy_compose.utils.isLandscape
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.DigestDetailScreenEvent
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.DigestDetailScreenState
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.entity.DigestDetailItem
import com.eltedor.domashniy.presentation.tools.ExpandableText
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException
import org.koin.compose.koinInject

@Composable
fun DigestsDetailContent(
    state: DigestDetailScreenState,
    loader: ImageLoader = koinInject(),
    eventHandler: (DigestDetailScreenEvent) -> Unit,
) {
    val isLandscape = isLandscape()
    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp
    // The poster size is computed from the same width and column count as the grid, so each poster
    // matches the cell width of GridCells.Fixed below.
    val projectColumns = getProjectColumns(screenWidthDp)
    val projectPosterSize = calculateGridPosterSize(ImageType.VERTICAL_POSTER, screenWidthDp, projectColumns)

    val gridState = rememberLazyGridState()
    // derivedStateOf makes readers recompose only when the boolean flips, not on every scroll
    // pixel. At index 0 with offset 10 the value is false, at offset 11 it is true, and at any
    // index of 1 or more it is true.
    val isScrolled by remember {
        derivedStateOf {
            gridState.firstVisibleItemIndex > 0 || gridState.firstVisibleItemScrollOffset > 10
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(AppTheme.colors.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ToolbarShadow(state.title, isScrolled) { eventHandler(DigestDetailScreenEvent.OnBackPressed) }
        val lazyPaging = state.projectsFlow.collectAsLazyPagingItems()
        val loadState = lazyPaging.loadState
        when {
            // Loading is checked first, so a refresh, including one started by retry, shows the
            // full-screen preloader instead of the grid.
            loadState.refresh is LoadState.Loading -> { PreloadWidget() }
            // The grid is shown only when neither refresh nor append has failed. An append error
            // replaces the whole grid with the error widget, not just a footer.
            loadState.refresh !is LoadState.Error && loadState.append !is LoadState.Error -> {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(projectColumns),
                    modifier = Modifier.fillMaxSize(),
                    state = gridState,
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Grid entries are not one-to-one with paging indexes, because title items and
                    // null placeholders add no entry. The index passed in ProjectClick is
                    // therefore the paging index.
                    for (index in 0 until lazyPaging.itemCount) {
                        val projectEntity = lazyPaging[index]
                        when(projectEntity) {
                            is DigestDetailItem.CollectionTitleItem -> {
                                // This event is sent while the grid content is being built, not on
                                // user input. It is sent again each time the builder runs and the
                                // title item is present.
                                eventHandler(DigestDetailScreenEvent.SetTitle(projectEntity.title))
                            }
                            is DigestDetailItem.CollectionDescriptionItem -> {
                                // maxCurrentLineSpan equals the column count, so with 3 columns
                                // the span is 3 and the description takes a full row above the
                                // projects.
                                item(
                                    span = { GridItemSpan(this.maxCurrentLineSpan) }
                                ){
                                    ExpandableText(
                                        modifier = Modifier.widthIn(
                                            max = if (isLandscape) 741.dp else 612.dp
                                        ),
                                        text = projectEntity.description,
                                        collapsedLines = 4,
                                        onClick = { eventHandler(DigestDetailScreenEvent.MoreDetailsClickEvent) }
                                    )
                                }
                            }
                            is DigestDetailItem.DigestProjectItemEntity -> {
                                item {
                                    UIProjectView(
                                        title = projectEntity.title,
                                        posterSize = projectPosterSize,
                                        ui = UiImages(projectEntity.images).getImage(),
                                        badgeText = projectEntity.badge,
                                        coinsText = projectEntity.coinsBadge,
                                        isPaid = projectEntity.isPaid,
                                        imageLoader = loader
                                    ) {
                                        // The click lambda captures this item's paging index and
                                        // its id and title.
                                        eventHandler(DigestDetailScreenEvent.ProjectClick(projectEntity.id, projectEntity.title, index))
                                    }
                                }
                            }
                            // Items not yet loaded come back as null and produce no grid entry
                            // until the page arrives and the builder runs again.
                            null -> {
                                // WAIT FOR NEXT ITEM
                            }
                        }
                    }
                }
            }
            else -> {
                // This branch is reached only when refresh or append is an Error. A refresh error
                // is reported before an append error when both are present.
                val error = (loadState.refresh as? LoadState.Error) ?: (loadState.append as? LoadState.Error)
                if (error != null) {
                    // Only AppException.NetworkException maps to the network variant. Every other
                    // throwable, including non-AppException ones, shows the common error.
                    val exceptionType = when(error.error) {
                        is AppException.NetworkException -> ExceptionType.NetworkException
                        else -> ExceptionType.CommonException
                    }
                    ExceptionWidget(
                        exceptionType = exceptionType,
                        screen = "digest",
                        onBackClick = { eventHandler(DigestDetailScreenEvent.OnBackPressed) },
                        onRetryClick = { lazyPaging.retry() }
                    )
                }
            }
        }
    }
}
