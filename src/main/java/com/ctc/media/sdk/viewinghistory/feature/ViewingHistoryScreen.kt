/*
 * Draws the viewing history screen and the hooks the host can set. The view model comes from the
 * SDK's DI factory with a provider lambda that returns the newest settings, and its paged history
 * is collected into lazy items. A failed refresh asks the router for an error dialog whose retry
 * reloads. A finished empty refresh shows the empty state. Otherwise a list shows each item's
 * cover, title, season and episode badge and date, with the optional bottom bar below.
 */
package com.ctc.media.sdk.viewinghistory.feature

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import com.ctc.media.sdk.R
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.utils.HSpacer
import com.ctc.media.sdk.utils.modifiers.noRippleClickable
import com.ctc.media.sdk.viewinghistory.ViewingHistoryViewModel
import org.kodein.di.direct
import org.kodein.di.factory

/**
 * Where the viewing history goes: a project at its track, and the error dialog with a retry.
 */
interface ViewingHistoryFeatureRouter {
    /**
     * Both default to doing nothing, so without a router, taps and load errors have no visible
     * effect.
     */
    fun openProject(projectId: Int, trackId: Int) {}

    fun presentErrorDialog(onRepeat: () -> Unit) {}
}

/**
 * The season and episode a history item stopped at.
 */
data class SeasonTrack(
    val seasonNumber: Int,
    val trackNumber: Int,
)

/**
 * The badge defaults to season and episode joined by a middle dot, e.g. 2·5 for season 2, episode
 * 5. The date slot draws nothing unless given.
 */
data class ViewingHistoryContentCustomization(
    val dateTextColor: Color = Color.Gray,
    val seasonTrackBadgeContentBuilder: @Composable (SeasonTrack) -> Unit = { Text("${it.seasonNumber}·${it.trackNumber}") },
    val dateTextProvider: @Composable (timestampMillis: Long) -> Unit = {},
)

data class ViewingHistoryEmptyScreenCustomization(
    @DrawableRes val imageDrawableRes: Int? = null,
    val titleStyle: TextStyle = TextStyle.Default,
    val subtitleStyle: TextStyle = TextStyle.Default,
)

/**
 * bottomBarContentBuilder is called on each composition; a null result gives no bottom bar.
 */
data class ViewingHistoryFeatureCustomization(
    val emptyScreenCustomization: ViewingHistoryEmptyScreenCustomization = ViewingHistoryEmptyScreenCustomization(),
    val contentCustomization: ViewingHistoryContentCustomization = ViewingHistoryContentCustomization(),
    val bottomBarContentBuilder: () -> (@Composable () -> Unit)? = { null },
)

/**
 * DEFAULT is one shared instance, so setting its var properties affects every place that uses it.
 */
data class ViewingHistoryFeatureSettings(
    var router: ViewingHistoryFeatureRouter = object : ViewingHistoryFeatureRouter {},
    var scrollState: LazyListState = LazyListState(),
    var safeArea: PaddingValues = PaddingValues(),
    var customization: ViewingHistoryFeatureCustomization = ViewingHistoryFeatureCustomization(),
    var analyticsListener: (SdkAnalyticEvent) -> Unit = {},
) {
    companion object {
        val DEFAULT = ViewingHistoryFeatureSettings()
    }
}

/**
 * The projects the user watched, the last first, each with the episode it stopped at and when.
 */
@Composable
fun ViewingHistoryScreen(sdk: StoriesSdk, settings: ViewingHistoryFeatureSettings) {
    // The remembered lambda stays the same for the view model but returns the latest settings.
    val current by rememberUpdatedState(settings)
    val provider: () -> ViewingHistoryFeatureSettings? = remember { { current } }
    val viewModel = viewModel(key = "stories_viewing_history") {
        sdk.di.direct.factory<() -> ViewingHistoryFeatureSettings?, ViewingHistoryViewModel>()(provider)
    }
    val history = viewModel.history.collectAsLazyPagingItems()
    val customization = settings.customization
    // Runs again whenever the refresh state changes. Only an Error opens the dialog, and retry()
    // repeats the failed load.
    LaunchedEffect(history.loadState.refresh) {
        if (history.loadState.refresh is LoadState.Error) settings.router.presentErrorDialog { history.retry() }
    }
    Column(modifier = Modifier.fillMaxSize().padding(settings.safeArea)) {
        Box(modifier = Modifier.weight(1f)) {
            // The empty state needs a finished refresh with no items, so it is not shown while the
            // first page is loading.
            if (history.loadState.refresh is LoadState.NotLoading && history.itemCount == 0) {
                val empty = customization.emptyScreenCustomization
                Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    empty.imageDrawableRes?.let { Image(painterResource(it), contentDescription = null) }
                    Text(stringResource(R.string.viewing_history_empty_state_title), style = empty.titleStyle)
                    Text(stringResource(R.string.viewing_history_empty_state_desc), style = empty.subtitleStyle)
                }
            } else {
                // The host's scroll state lets the host keep or control the scroll position.
                LazyColumn(state = settings.scrollState, modifier = Modifier.fillMaxSize()) {
                    // Reading history[index] also tells paging which item is in view, so it can
                    // load more. A null placeholder draws nothing.
                    items(history.itemCount) { index ->
                        val item = history[index]?.attributes ?: return@items
                        // The click reads the item again at tap time rather than reusing the
                        // attributes read for drawing.
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(16.dp, 8.dp)
                                .noRippleClickable { history[index]?.let(viewModel::onItemClick) },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The model is null when the item has no image.
                            AsyncImage(
                                model = item.image?.originUrl,
                                contentDescription = item.projectTitle,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.size(48.dp, 72.dp),
                            )
                            HSpacer(12)
                            Column(modifier = Modifier.weight(1f)) {
                                Text(item.projectTitle)
                                customization.contentCustomization.seasonTrackBadgeContentBuilder(
                                    SeasonTrack(item.seasonNumber, item.trackNumber)
                                )
                            }
                            // No date is drawn when updatedAt is null; the slot receives the
                            // timestamp as milliseconds.
                            item.updatedAt?.let { customization.contentCustomization.dateTextProvider(it) }
                        }
                    }
                }
            }
        }
        // Called after the weighted box, so the bar keeps its own height at the bottom and the
        // list takes the rest.
        customization.bottomBarContentBuilder()?.invoke()
    }
}
