/*
 * Renders the new-videos screen as a toolbar above one body: a loader, an error widget or a paged
 * grid, chosen from the paging load state. Videos come from the state's flow, collected into lazy
 * paging items. User actions go out through eventHandler as back or track-click events, while
 * retry calls the paging items directly. The grid's scroll state is shared with the toolbar, so
 * scrolling decides when the toolbar shadow shows. Column count and poster width both come from
 * the current screen width.
 */
package com.eltedor.domashniy.presentation.screens.newVideos

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems

import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.domashniy_compose.components.toolbar.ToolbarShadow
import com.eltedor.domashniy.domashniy_compose.components.track.TrackVerticalView
import com.eltedor.domashniy.domashniy_compose.extensions.itemsPaging
import com.eltedor.domashniy.domashniy_compose.extensions.pagingLoading
import com.eltedor.domashniy.domashniy_compose.models.trackView.TrackViewType
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.utils.calculateTrackGridPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.getTracksColumns
import com.eltedor.domashniy.presentation.screens.newVideos.models.NewVideosScreenEvent
import com.eltedor.domashniy.presentation.screens.newVideos.models.NewVideosScreenState
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException

@Composable
fun NewVideosScreenContent(
    state: NewVideosScreenState,
    eventHandler: (NewVideosScreenEvent) -> Unit,
) {
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // The same column count feeds both the poster-size calculation and GridCells.Fixed, so each
    // poster's width matches its grid cell.
    val columns = getTracksColumns(screenWidthDp)
    val trackViewType = TrackViewType.Default
    val posterWidth = calculateTrackGridPosterSize(
        trackViewType,
        screenWidthDp,
        columns
    )

    val gridState = rememberLazyGridState()
    // derivedStateOf makes readers recompose only when the boolean flips, not on every scrolled
    // pixel.
    val toolbarShadowVisible by remember {
        derivedStateOf {
            // For example, first item with offset 5 gives false, offset 11 gives true, and any
            // first visible index of 1 or more gives true.
            gridState.firstVisibleItemIndex > 0 || gridState.firstVisibleItemScrollOffset > 10
        }
    }

    // Keyed on eventHandler, so the same lambda instance is reused across recompositions until the
    // handler changes. It is shared by the toolbar and the error widget.
    val locationBack = remember(eventHandler) {
        { eventHandler(NewVideosScreenEvent.OnBackPressed) }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val title = stringResource(R.string.new_videos)
        ToolbarShadow(
            title = title,
            visible = toolbarShadowVisible,
            onNavigationClick = locationBack,
        )

        val pagingItems = state.videosFlow.collectAsLazyPagingItems()
        val loadState = pagingItems.loadState

        // A refresh in progress takes priority over any error. An append error replaces the whole
        // grid, including items already loaded, with the error widget.
        val refreshLoading = loadState.refresh is LoadState.Loading
        val refreshError = loadState.refresh is LoadState.Error
        val appendError = loadState.append is LoadState.Error

        if (refreshLoading) {
            PreloadWidget()
        } else if (refreshError || appendError) {
            // A refresh error is preferred over an append error. The branch condition guarantees
            // at least one is an Error, so the let below always runs.
            val errorState = loadState.refresh as? LoadState.Error ?: loadState.append as? LoadState.Error
            
            errorState?.let { error ->
                val exception = if (error.error is AppException.NetworkException) {
                    ExceptionType.NetworkException
                } else {
                    ExceptionType.CommonException
                }

                // onRetryClick calls pagingItems.retry() to re-attempt the failed load. It is
                // remembered per pagingItems instance.
                ExceptionWidget(
                    exceptionType = exception,
                    screen = "new_videos",
                    onBackClick = locationBack,
                    onRetryClick = remember(pagingItems) { { pagingItems.retry() } },
                )
            }
        } else {
            // The grid uses gridState, the same scroll state that drives the toolbar shadow above.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier
                    .fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // When item is null, nothing is drawn for that slot.
                itemsPaging(pagingItems) { item ->
                    if (item != null) {
                        // If the item has no horizontal poster URL, an empty string is passed
                        // instead.
                        TrackVerticalView(
                            imageUrl = item.images.getImageUrl(ImageType.HORIZONTAL_POSTER)
                                ?: "",
                            modifier = Modifier,
                            ratio = item.duration,
                            progress = item.progress,
                            isWatched = item.isPaid,
                            null,
                            quality = item.coinsBadge,
                            title = item.projectTitle,
                            description = item.title,
                            posterSize = posterWidth,
                            "",
                            onTrackClick = remember(eventHandler, item) {
                                { eventHandler(NewVideosScreenEvent.TrackClick(item)) }
                            },
                        )
                    }
                }
                
                // Handle loading footer
                pagingLoading(loadState)
            }
        }
    }
}
