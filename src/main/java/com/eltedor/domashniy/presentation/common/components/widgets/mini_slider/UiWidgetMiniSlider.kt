/*
 * Renders a widget's items as a horizontal row of fixed-size cards, each showing an image and,
 * when one exists, a video for the phone or tablet media format. The top-level composable feeds
 * the items into a lazy row, keys them and forwards clicks with the item's index. Alongside, a
 * separate effect watches the row's list state and reports the direction of each scroll gesture
 * once through the two scroll callbacks. Each card's media composable keeps local state so the
 * video is added once the image has settled and the image fades out after the video ends.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.mini_slider

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil3.ImageLoader
import coil3.compose.SubcomposeAsyncImage

import com.eltedor.domashniy.data.dto.widgets.WidgetMediaType
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewColumn
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetVideoPlayer

private const val SCROLL_POSITION_ITEM_MULTIPLIER = 100_000

private const val MEDIA_CROSSFADE_DURATION_MILLIS = 350

@Suppress("LongMethod")
@Composable
fun UiWidgetMiniSlider(
    isPhone: Boolean,
    imageLoader: ImageLoader,
    widgetEntity: WidgetEntity,
    onProjectClick: (WidgetItemEntity.MiniSliderItemEntity, position: Int) -> Unit,
    onScrollRight: () -> Unit = {},
    onScrollLeft: () -> Unit = {},
) {
    // With no items nothing is composed, so the scroll tracking below is never started either.
    if (widgetEntity.items.isEmpty()) return

    val listState = rememberLazyListState()
    TrackMiniSliderScrollAnalytics(
        listState = listState,
        onScrollRight = onScrollRight,
        onScrollLeft = onScrollLeft,
    )

    LazyRow(
        state = listState,
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        itemsIndexed(
            items = widgetEntity.items,
            key = { index, item ->
                val sliderItem = item as? WidgetItemEntity.MiniSliderItemEntity
                val itemKey = sliderItem?.projectId?.takeIf { it.isNotBlank() }
                    ?: sliderItem?.deeplink?.takeIf { it.isNotBlank() }
                    ?: "${widgetEntity.contentType}-$index"

                "$itemKey-$index"
            },
            contentType = { _, _ -> widgetEntity.contentType },
        ) { index, item ->
            val sliderItem = item as? WidgetItemEntity.MiniSliderItemEntity
                ?: return@itemsIndexed

            MiniSliderItem(
                isPhone = isPhone,
                entity = sliderItem,
                imageLoader = imageLoader,
                onClick = { onProjectClick(sliderItem, index) },
            )
        }
    }
}

/**
 * Reports the direction of a scroll gesture once per gesture.
 */
@Composable
private fun TrackMiniSliderScrollAnalytics(
    listState: LazyListState,
    onScrollRight: () -> Unit,
    onScrollLeft: () -> Unit,
) {
    // The effect is keyed only on the list state, so these wrappers let it call the latest
    // callbacks without restarting when the caller passes new lambdas.
    val currentOnScrollRight by rememberUpdatedState(onScrollRight)
    val currentOnScrollLeft by rememberUpdatedState(onScrollLeft)

    LaunchedEffect(listState) {
        var lastPosition = listState.absoluteScrollPosition()
        var isEventSentForScroll = false

        // Each emission pairs the scrolling flag with the position. When scrolling stops, the
        // baseline is reset and the flag cleared, so the next gesture can report again. During a
        // gesture only the first change in position triggers a callback.
        snapshotFlow {
            listState.isScrollInProgress to listState.absoluteScrollPosition()
        }.collect { (isScrolling, absolutePosition) ->
            if (!isScrolling) {
                lastPosition = absolutePosition
                isEventSentForScroll = false
                return@collect
            }

            if (!isEventSentForScroll && absolutePosition != lastPosition) {
                // A larger position means the row moved toward later items, e.g. from 200040 to
                // 300000, reported as a right scroll.
                if (absolutePosition > lastPosition) {
                    currentOnScrollRight()
                } else {
                    currentOnScrollLeft()
                }

                isEventSentForScroll = true
            }

            lastPosition = absolutePosition
        }
    }
}

private fun LazyListState.absoluteScrollPosition(): Int {
    // Folds the first visible index and its pixel offset into one comparable number, e.g. index 2
    // with offset 40 gives 200040. The ordering holds only while the offset stays below the
    // multiplier.
    return firstVisibleItemIndex * SCROLL_POSITION_ITEM_MULTIPLIER + firstVisibleItemScrollOffset
}

@Composable
internal fun MiniSliderItem(
    isPhone: Boolean,
    entity: WidgetItemEntity.MiniSliderItemEntity,
    imageLoader: ImageLoader,
    onClick: () -> Unit,
) {
    // Phone cards are 332 by 168 dp, tablet cards 640 by 324 dp. These values are remembered
    // without a key, so they keep the size from the first composition.
    val cardWidth = remember {
        if (isPhone) 332.dp else 640.dp
    }

    val cardHeight = remember {
        if (isPhone) 168.dp else 324.dp
    }

    Box(
        modifier = Modifier
            .width(cardWidth)
            .height(cardHeight)
            .clip(AppTheme.shapes.extraLarge)
            .border(
                width = 1.dp,
                color = AppTheme.colors.darkTxt100.copy(alpha = 0.05f),
                shape = AppTheme.shapes.extraLarge,
            )
            .rippleClickable(onClick = onClick),
    ) {
        MiniSliderMedia(
            isPhone = isPhone,
            entity = entity,
            imageLoader = imageLoader,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

@Composable
private fun MiniSliderMedia(
    isPhone: Boolean,
    entity: WidgetItemEntity.MiniSliderItemEntity,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier,
) {
    val mediaType = if (isPhone) WidgetMediaType.PHONE_4_5 else WidgetMediaType.TABLET_2_1

    // Prefers media in the device's format and falls back to the UNKNOWN entry. Either URL may end
    // up null.
    val imageUrl =
        entity.images.getMediaUrl(mediaType) ?: entity.images.getMediaUrl(WidgetMediaType.UNKNOWN)

    val videoUrl = entity.videoItems.getMediaUrl(mediaType)
        ?: entity.videoItems.getMediaUrl(WidgetMediaType.UNKNOWN)

    // The video is only added once the image has finished loading (or there is no image)
    var isImageShown by remember(imageUrl) {
        // With no image there is nothing to wait for, so the video can be composed at once. The
        // flag resets whenever the image URL changes.
        mutableStateOf(imageUrl == null)
    }

    var isVideoEnded by remember(videoUrl) {
        mutableStateOf(false)
    }

    // Only true once a video exists and has reported its end. It then drives the image fade to
    // zero over 350 ms and the player's visibility flag.
    val isVideoFinished = videoUrl != null && isVideoEnded

    val imageAlpha by animateFloatAsState(
        targetValue = if (isVideoFinished) 0f else 1f,
        animationSpec = tween(MEDIA_CROSSFADE_DURATION_MILLIS),
        label = "MiniSliderImageAlpha",
    )

    // The video is emitted before the image, so within the parent Box the image is drawn above it.
    if (videoUrl != null && isImageShown) {
        MiniSliderVideo(
            videoUrl = videoUrl,
            modifier = modifier,
            isStopped = isVideoFinished,
            onVideoEnded = {
                isVideoEnded = true
            },
        )
    }

    if (imageUrl != null) {
        SubcomposeAsyncImage(
            model = imageUrl,
            contentDescription = null,
            imageLoader = imageLoader,
            modifier = modifier.alpha(imageAlpha),
            loading = {
                Box(modifier = Modifier.fillMaxSize())
            },
            onLoading = {
                isImageShown = false
            },
            onSuccess = {
                isImageShown = true
            },
            onError = {
                isImageShown = true
            },
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
private fun MiniSliderVideo(
    videoUrl: String,
    modifier: Modifier = Modifier,
    isStopped: Boolean,
    onVideoEnded: () -> Unit,
) {
    // The stopped state is passed inverted as the player's visibility.
    WidgetVideoPlayer(
        url = videoUrl,
        repeatMode = 2,
        modifier = modifier,
        visible = !isStopped,
        onEnded = onVideoEnded,
    )
}

@Preview
@Composable
private fun Preview() {
    PreviewColumn {
    }
}
