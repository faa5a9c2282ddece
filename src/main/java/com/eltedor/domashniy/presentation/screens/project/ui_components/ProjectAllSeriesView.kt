/*
 * Shows a modal bottom sheet that lists a project's episodes from a paged flow, with season tabs
 * above the list. ProjectAllSeriesBottomSheet picks a width for poster sizing, collects the flow
 * into LazyPagingItems and passes both to PhoneContent or TabletContent. Both wrap the same
 * CommonContent and differ only in their container: a full-size column on phones, or a 375dp white
 * card pinned to the right edge on tablets. CommonContent draws the loading, error and list states
 * from the paging load state and reports tab switches, episode clicks and back presses through the
 * single event callback.
 */
package com.eltedor.domashniy.presentation.screens.project.ui_components

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.domashniy_compose.components.track.TrackHorizontalView
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.extensions.pagingLoading
import com.eltedor.domashniy.domashniy_compose.models.trackView.TrackViewType
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.utils.calculateTrackPosterSize
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenEvent
import com.eltedor.domashniy.presentation.screens.project.models.seaons.ProjectSeasonsTabItem
import com.eltedor.domashniy.presentation.tools.ExpandableText
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException
import kotlinx.coroutines.flow.Flow

// Reads the current configuration so the content is recomposed on orientation changes
@Composable
private fun ConfigurationChanged(content: @Composable () -> Unit) {
    val configuration = LocalConfiguration.current
    // Both branches call content the same way, so orientation alone never changes what is drawn
    // here.
    when (configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> {
            content()
        }

        else -> {
            content()
        }
    }
}

/**
 * Callers must also opt in to experimental Material3 API, because this annotation carries that
 * requirement on to every call site.
 */
@ExperimentalMaterial3Api
@Composable
internal fun ProjectAllSeriesBottomSheet(
    isPhone: Boolean,
    seriesFlow: Flow<PagingData<ProjectSeriesItemEntity>>,
    tabs: List<ProjectSeasonsTabItem>,
    sheetState: SheetState,
    eventHandler: (ProjectScreenEvent) -> Unit,
) {
    ConfigurationChanged {
        // Dismissal only sends an event, so whoever owns sheetState decides when the sheet closes.
        // On tablets the container is transparent, leaving the 375dp card in TabletContent as the
        // only visible surface.
        ModalBottomSheet(
            onDismissRequest = { eventHandler(ProjectScreenEvent.DismissAllSeriesBottomSheet) },
            modifier = Modifier
                .modifyIf(isPhone) { padding(top = 60.dp) }
                .fillMaxSize(),
            containerColor = if (isPhone) AppTheme.colors.white else AppTheme.colors.transparent,
            shape = AppTheme.shapes.extraLarge,
            contentColor = AppTheme.colors.transparent,
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
            sheetState = sheetState
        ) {
            // Phones size posters from the real screen width, for example 360 on a 360dp-wide
            // device. Tablets use 375, which matches the card width set in TabletContent.
            val scr = if (isPhone) LocalConfiguration.current.screenWidthDp else 375

            // remember has no keys, so the size is computed once while this content stays composed
            // and is not recomputed if the screen width later changes.
            val posterSize = remember { calculateTrackPosterSize(TrackViewType.AllSeries, scr, 2) }
            // Collection is tied to the sheet content, so paging stops when the sheet leaves
            // composition.
            val items = seriesFlow.collectAsLazyPagingItems()
            if (isPhone) {
                PhoneContent(
                    tabs = tabs,
                    items = items,
                    posterSize = posterSize,
                    onEvent = eventHandler
                )
            } else {
                TabletContent(
                    tabs = tabs,
                    items = items,
                    posterSize = posterSize,
                    onEvent = eventHandler
                )
            }

        }
    }
}

@Composable
private fun PhoneContent(
    tabs: List<ProjectSeasonsTabItem>,
    items: LazyPagingItems<ProjectSeriesItemEntity>,
    posterSize: PosterSize,
    onEvent: (ProjectScreenEvent) -> Unit
) {
    // Fills the sheet and keeps 16dp between the tabs, any preload or error widget, and the list.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        CommonContent(tabs = tabs, items = items, posterSize = posterSize, onEvent = onEvent)
    }

}

@Composable
private fun TabletContent(
    tabs: List<ProjectSeasonsTabItem>,
    items: LazyPagingItems<ProjectSeriesItemEntity>,
    posterSize: PosterSize,
    onEvent: (ProjectScreenEvent) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Padding comes before width, so the white card is exactly 375dp wide and sits 24dp from
        // the right edge and 40dp from the top and bottom. Clipping before the background keeps
        // the white inside the rounded shape.
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 40.dp)
                .align(Alignment.CenterEnd)
                .width(375.dp)
                .fillMaxHeight()
                .clip(AppTheme.shapes.large)
                .background(AppTheme.colors.white),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            CommonContent(tabs = tabs, items = items, posterSize = posterSize, onEvent = onEvent)
        }


    }

}

@Composable
private fun CommonContent(
    tabs: List<ProjectSeasonsTabItem>,
    items: LazyPagingItems<ProjectSeriesItemEntity>,
    posterSize: PosterSize,
    onEvent: (ProjectScreenEvent) -> Unit
) {
    // A tab change is only reported upward, and the list is not filtered here. Different items
    // appear only when the caller supplies new paging data.
    SeasonTabsView(tabs = tabs, onTabChanged = {
        onEvent(ProjectScreenEvent.SeriesSheetTabChangedClick(it))
    })

    // Shown only during a refresh load and drawn above the list. Loading for appended pages is
    // handled by pagingLoading at the end of the list.
    if (items.loadState.refresh == LoadState.Loading) {
        PreloadWidget()
    }

    if (items.loadState.refresh is LoadState.Error || items.loadState.append is LoadState.Error) {
        // If both loads failed, the refresh error is the one used. Network exceptions pick the
        // network widget, and any other error falls back to the common one.
        val e = items.loadState.refresh as? LoadState.Error
            ?: items.loadState.append as? LoadState.Error
        e?.let {
            val type = when (it.error) {
                is AppException.NetworkException -> ExceptionType.NetworkException
                else -> ExceptionType.CommonException
            }
            // Close sends OnBackClick rather than the dismiss event. Retry asks paging to rerun
            // the failed load, and the list below stays composed meanwhile.
            ExceptionWidget(
                exceptionType = type,
                screen = "project",
                onCloseClick = {
                    onEvent(ProjectScreenEvent.OnBackClick)
                },
                onRetryClick = { items.retry() }
            )
        }
    }
    // The 100dp bottom padding leaves empty space after the last row. The top padding is zero
    // because the column already spaces the list from the tabs.
    LazyColumn(
        contentPadding = PaddingValues(
            start = 16.dp,
            top = 0.dp,
            end = 16.dp,
            bottom = 100.dp
        ),
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Reading items[index] lets paging know which rows are visible so it can load more near
        // the end. A null placeholder is skipped and draws no row.
        items(count = items.itemCount) { index ->
            val item = items[index] ?: return@items
            Column {
                // A missing horizontal poster gives an empty URL instead of null, and no badge is
                // ever shown in this list.
                TrackHorizontalView(
                    imageUrl = item.images.getImageUrl(ImageType.HORIZONTAL_POSTER) ?: "",
                    ratio = item.durationStr,
                    isWatched = item.isPaid,
                    quality = item.coinsBadge,
                    badge = null,
                    progress = item.progress,
                    title = item.title,
                    humanActiveTo = item.humanActiveTo,
                    posterSize = posterSize,
                    onTrackClick = {
                        onEvent(ProjectScreenEvent.SeriesClickFromAllSeries(item))
                    }
                )
                // An empty description also skips the 8dp spacer, so the row leaves no gap below
                // the track.
                if (item.description.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    ExpandableText(
                        text = item.description
                    )
                }
            }
        }
        // Called in the list scope after the episode rows, so whatever it adds for the load state
        // comes after the last episode.
        pagingLoading(items.loadState)
    }
}
