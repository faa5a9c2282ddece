/*
 * Draws the feed as a full-screen vertical pager over the view model's paged items and tells the
 * view model which page is in view so it can play it. Only the current page holds a SurfaceView
 * bound to the single player, and the other pages show the project's poster. The host settings
 * supply the info block, the view-all button and the loader. The side buttons call the view model
 * or the host navigation. If the first load fails, the host's error dialog opens, and its retry
 * reloads the items.
 */
package com.ctc.media.sdk.feed.feature

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.feed.FeedItem
import com.ctc.media.sdk.feed.FeedViewModel
import com.ctc.media.sdk.projects.ui.SelectableComponentState
import com.ctc.media.sdk.projects.ui.overlay.OverlayActionButton

/**
 * The vertical video feed: one video a page, played when its page is shown, with the project's
 * information and the like, favourite, mute and share buttons over it.
 */
@Composable
fun VideoFeed(sdk: StoriesSdk, settings: FeedFeatureSettings) {
    // The view model is created once and keeps the provider below, so it reads the newest settings
    // passed here and not those of the first composition.
    val currentSettings by rememberUpdatedState(settings)
    val settingsProvider: () -> FeedFeatureSettings? = remember { { currentSettings } }
    // The fixed key makes recompositions and settings changes reuse the same feed view model from
    // the owner's store.
    val viewModel = viewModel(key = "stories_feed") { sdk.features.feed.viewModel(settingsProvider) }
    val items = viewModel.feed.collectAsLazyPagingItems()
    val state by viewModel.viewState.collectAsStateWithLifecycle()
    val isMuted by viewModel.isMuted.collectAsStateWithLifecycle()
    // The page count follows the loaded item count, so the pager grows as feed pages arrive.
    val pagerState = rememberPagerState { items.itemCount }

    // This reruns when the page changes or items arrive. The guard skips an index that is not
    // loaded yet, e.g. page 0 while itemCount is 0. peek reads the item without making Paging load
    // more.
    LaunchedEffect(pagerState.currentPage, items.itemCount) {
        if (items.itemCount > pagerState.currentPage) {
            items.peek(pagerState.currentPage)?.let {
                viewModel.onPageShown(it)
                settings.guideActionDelegate.contentDidAppeared()
            }
        }
    }
    // Keyed on the refresh state, so the dialog opens once for each change to an error and not on
    // every recomposition.
    LaunchedEffect(items.loadState.refresh) {
        if (items.loadState.refresh is LoadState.Error) settings.navigationDelegate.navigateToErrorDialog { items.retry() }
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        VerticalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            val item = items[page] ?: return@VerticalPager
            FeedPage(
                item = item,
                isCurrent = page == pagerState.currentPage,
                viewModel = viewModel,
                settings = settings,
                isLiked = state.isLiked(item),
                isFavorite = state.isFavorite(item),
                isMuted = isMuted,
            )
        }
        // The feed loader wins, so the video loader shows only while the feed is not refreshing.
        if (items.loadState.refresh is LoadState.Loading) settings.loader(FeedLoadingContext.Feed)
        else if (state.isVideoLoading) settings.loader(FeedLoadingContext.Video)
    }
}

@Composable
private fun FeedPage(
    item: FeedItem,
    isCurrent: Boolean,
    viewModel: FeedViewModel,
    settings: FeedFeatureSettings,
    isLiked: Boolean,
    isFavorite: Boolean,
    isMuted: Boolean,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Only the current page creates a SurfaceView, and its factory hands the view to the
        // player, so the one player draws on the page in view.
        if (isCurrent) {
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context -> SurfaceView(context).also { viewModel.player.exoPlayer.setVideoSurfaceView(it) } },
            )
        } else {
            // An off-screen page shows the thumbnail and falls back to the gallery's origin image.
            AsyncImage(
                model = item.projectInfo.projectThumbnailUrl ?: item.projectInfo.projectImageGallery?.originUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
        // The host's effect is drawn above the video and below the overlay columns, because a Box
        // stacks its children in order.
        settings.feedScreenVisualEffect(this)
        Column(modifier = Modifier.align(Alignment.BottomStart).padding(settings.safeArea)) {
            item.projectInfo.apply { settings.projectInfo(this) }
            settings.viewAllButton { viewModel.onOpenProject(item) }
        }
        val buttons = settings.buttonsSettings
        Column(
            modifier = Modifier.align(Alignment.BottomEnd).padding(settings.safeArea),
            verticalArrangement = Arrangement.spacedBy(buttons.verticalSpace),
        ) {
            // Each optional button is drawn only when its config is set, in this fixed order, and
            // the all-episodes and share buttons always come last.
            buttons.projectInfoButtonConfig?.let { OverlayActionButton(it) { viewModel.onOpenProject(item) } }
            buttons.soundSwitchButtonConfig?.let {
                // A tap asks for the opposite of the current mute state, and the button looks
                // selected while the feed is muted.
                OverlayActionButton(it, state = isMuted.selectable()) { viewModel.onMute(!isMuted) }
            }
            buttons.likeButton?.let { OverlayActionButton(it, state = isLiked.selectable()) { viewModel.onLike(item) } }
            buttons.favoriteButtonConfig?.let {
                OverlayActionButton(it, state = isFavorite.selectable()) { viewModel.onFavorite(item) }
            }
            OverlayActionButton(buttons.allSeriesButtonConfig) {
                settings.navigationDelegate.navigateToProjectScreenWithEpisodes(item.deepLink)
            }
            OverlayActionButton(buttons.shareButtonConfig) { viewModel.onShare(item) }
        }
    }
}

private fun Boolean.selectable(): SelectableComponentState =
    if (this) SelectableComponentState.Selected else SelectableComponentState.UnSelected
