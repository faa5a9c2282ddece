/*
 * Renders one announcement banner from the first item of a widget: a box of the layout's height
 * holding background media, then title, body text and an optional action button, then an optional
 * close button on top. Video playback waits until the box has been measured as at least half
 * inside the window's height, and that flag never goes back to false for the same item. Once video
 * is requested, the player is mounted under the image, the image fades out after the first frame
 * and fades back in when playback ends, and only then is the player removed. Taps on the box and
 * on the button both reach onBannerClick only when clickUrl is non-blank, and the close button
 * reports the item id. The helper functions at the end turn horizontal and vertical content
 * positions into Compose alignments.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.bannerAnnounce

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import com.eltedor.domashniy.data.dto.widgets.BannerAnnounceButtonStyle
import com.eltedor.domashniy.data.dto.widgets.BannerAnnounceType
import com.eltedor.domashniy.data.dto.widgets.BannerContentPositionX
import com.eltedor.domashniy.data.dto.widgets.BannerContentPositionY
import com.eltedor.domashniy.data.dto.widgets.WidgetMediaType
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.components.buttons.TranslucentButton
import com.eltedor.domashniy.domashniy_compose.components.buttons.WhiteButton
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.theme.size20
import com.eltedor.domashniy.domashniy_compose.theme.size22
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetVideoPlayer
import kotlinx.coroutines.delay
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun UiWidgetBannerAnnounceView(
    isPhone: Boolean,
    isCompact: Boolean,
    widgetEntity: WidgetEntity,
    imageLoader: ImageLoader,
    onBannerClick: (WidgetItemEntity.BannerAnnounceItemEntity) -> Unit,
    onBannerDismiss: (String) -> Unit,
) {
    // Only the first item is used; with an empty list, or a first item of another kind, the
    // function returns and draws nothing.
    val item = widgetEntity.items.firstOrNull() as? WidgetItemEntity.BannerAnnounceItemEntity ?: return
    // The layout is rebuilt only when one of these keys changes; isCompact is passed on as the
    // landscape flag.
    val layout = remember(item.type, isPhone, isCompact, item.contentPositionX, item.contentPositionY) {
        BannerLayout.from(
            type = item.type,
            contentPositionX = item.contentPositionX,
            contentPositionY = item.contentPositionY,
            isPhone = isPhone,
            isLandscape = isCompact,
        )
    }
    val view = LocalView.current
    // Keyed on the item id, so a different banner starts hidden and its video again waits for
    // visibility.
    var isVisible by remember(item.id) { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(layout.height)
            .onGloballyPositioned { coordinates ->
                if (!isVisible) {
                    // Acts as a latch: after the first true result the check is skipped, so
                    // scrolling the banner away later does not stop the video. The root view's
                    // height stands in for the window height. For example, bounds from -50 to 150
                    // in an 800 px window leave 150 of 200 px visible, a ratio of 0.75, so it
                    // becomes true.
                    isVisible = coordinates.isAtLeastHalfVisible(view.height.toFloat())
                }
            }
            .clip(layout.shape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = item.clickUrl.isNotBlank(),
                onClick = { onBannerClick(item) },
            ),
    ) {
        // Media is placed first, so the text and close button that follow in the Box draw above
        // it.
        BannerMedia(
            item = item,
            isPhone = isPhone,
            imageLoader = imageLoader,
            shouldPlayVideo = isVisible,
        )
        BannerContent(
            item = item,
            isPhone = isPhone,
            layout = layout,
            modifier = Modifier.align(layout.containerAlignment),
            onButtonClick = {
                if (item.clickUrl.isNotBlank()) {
                    onBannerClick(item)
                }
            },
        )
        // The close button sits at the top end corner, inset 10 dp, and passes only the item id to
        // the dismiss callback.
        if (item.closeButton) {
            CloseButton(
                isPhone = isPhone,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 10.dp, end = 10.dp),
                onClose = { onBannerDismiss(item.id) },
            )
        }
    }
}

@Composable
private fun BoxScope.BannerMedia(
    item: WidgetItemEntity.BannerAnnounceItemEntity,
    isPhone: Boolean,
    imageLoader: ImageLoader,
    shouldPlayVideo: Boolean,
) {
    // The device-specific variant is tried first and UNKNOWN is the fallback; if both lookups give
    // null, no image is drawn.
    val imageUrl = item.imageItems.getMediaUrl(
        if (isPhone) WidgetMediaType.PHONE_34_13 else WidgetMediaType.TABLET_49_8,
    ) ?: item.imageItems.getMediaUrl(WidgetMediaType.UNKNOWN)

    val videoUrl = item.videoItems.getMediaUrl(
        if (isPhone) WidgetMediaType.PHONE_34_13 else WidgetMediaType.TABLET_49_8,
    ) ?: item.videoItems.getMediaUrl(WidgetMediaType.UNKNOWN)

    // These four flags are keyed on videoUrl, so a new URL resets the whole playback sequence.
    val isStartRequested = remember(videoUrl) { mutableStateOf(false) }
    val isVideoMounted = remember(videoUrl) { mutableStateOf(false) }
    val isVideoReady = remember(videoUrl) { mutableStateOf(false) }
    val isVideoEnded = remember(videoUrl) { mutableStateOf(false) }

    // Re-runs when the URL, visibility or end flag changes. Once playback has ended the request is
    // not made again, because the end flag stays true until the URL changes.
    LaunchedEffect(videoUrl, shouldPlayVideo, isVideoEnded.value) {
        if (videoUrl != null && shouldPlayVideo && !isVideoEnded.value) {
            isStartRequested.value = true
            isVideoMounted.value = true
        }
    }

    // Keep the player mounted until the image has faded back in.
    LaunchedEffect(isVideoEnded.value) {
        if (isVideoEnded.value) {
            // The wait matches the image fade-in length, so the player is removed only once the
            // image is fully opaque again.
            delay(MEDIA_CROSSFADE_DURATION_MILLIS.milliseconds)
            isVideoMounted.value = false
        }
    }

    // The video counts as visible only between its first rendered frame and its end, so the image
    // stays opaque while the player is still loading.
    val isVideoVisible = isVideoMounted.value && isVideoReady.value && !isVideoEnded.value
    // Fades the image from 1 to 0 over 350 ms when the video shows, and back to 1 after it ends.
    val imageAlpha by animateFloatAsState(
        targetValue = if (isVideoVisible) 0f else 1f,
        animationSpec = tween(MEDIA_CROSSFADE_DURATION_MILLIS),
        label = "BannerAnnounceImageAlpha",
    )

    // The player is composed before the image, so the image draws over it and hides it until the
    // image's alpha drops.
    if (videoUrl != null && isStartRequested.value && isVideoMounted.value) {
        BannerVideo(
            videoUrl = videoUrl,
            modifier = Modifier.fillMaxSize(),
            isVisible = isVideoVisible,
            onVideoReady = { isVideoReady.value = true },
            onVideoEnded = { isVideoEnded.value = true },
        )
    }

    // Without an image URL nothing covers the area behind the text until a video frame appears.
    if (imageUrl != null) {
        AsyncImage(
            model = imageUrl,
            modifier = Modifier
                .fillMaxSize()
                .alpha(imageAlpha),
            contentDescription = null,
            imageLoader = imageLoader,
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
private fun BannerContent(
    item: WidgetItemEntity.BannerAnnounceItemEntity,
    isPhone: Boolean,
    layout: BannerLayout,
    modifier: Modifier = Modifier,
    onButtonClick: () -> Unit,
) {
    // Content is capped at 331 dp wide and placed in the box by the layout's container alignment.
    Column(
        modifier = modifier
            .padding(layout.contentPadding)
            .widthIn(max = 331.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = layout.contentAlignment,
    ) {
        // The title keeps a 128 dp end inset, shrunk to 16 dp only for small banners on phones,
        // and is centred only when the horizontal position is CENTER.
        Text(
            modifier = Modifier.padding(
                end = if (isPhone && item.type == BannerAnnounceType.SMALL)
                    16.dp
                else
                    128.dp,
            ),
            text = item.title,
            textAlign = if (item.contentPositionX == BannerContentPositionX.CENTER)
                TextAlign.Center
            else
                TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = if (isPhone)
                size20(AppTheme.typography.bold, AppTheme.colors.white)
            else
                size22(AppTheme.typography.bold, AppTheme.colors.white),
        )

        // Body text appears only when non-blank; it gets one line for the SMALL layout type and
        // two for any other type.
        if (item.text.isNotBlank()) {
            VSpacer(if (isPhone) 8 else 12)
            Text(
                modifier = Modifier.padding(
                    end = if (isPhone) 16.dp else 128.dp,
                ),
                text = item.text,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (layout.type == BannerAnnounceType.SMALL) 1 else 2,
                style = size16(AppTheme.typography.medium, AppTheme.colors.white),
            )
        }

        // The button needs the show flag and a non-blank label, and appears only when there is no
        // body text, so body text and the button are never shown together.
        if (item.buttonShow && item.buttonText.isNotBlank() && item.text.isBlank()) {
            VSpacer(12)
            // Both styles get the same fixed 220 dp width and compact sizing on phones; only the
            // component drawn differs.
            when (item.buttonStyle) {
                BannerAnnounceButtonStyle.WHITE -> WhiteButton(
                    text = item.buttonText,
                    modifier = Modifier.width(220.dp),
                    compact = isPhone,
                    bannerAnnounceType = item.type,
                    onClick = onButtonClick,
                )

                BannerAnnounceButtonStyle.TRANSLUCENT -> TranslucentButton(
                    text = item.buttonText,
                    modifier = Modifier.width(220.dp),
                    compact = isPhone,
                    bannerAnnounceType = item.type,
                    onClick = onButtonClick,
                )
            }
        }
    }
}

@Composable
private fun CloseButton(
    isPhone: Boolean,
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
) {
    // A 24 dp (phone) or 28 dp square with rounded corners and a 16 percent white fill; the click
    // has no ripple indication.
    Box(
        modifier = modifier
            .size(if (isPhone) 24.dp else 28.dp)
            .clip(RoundedCornerShape(if (isPhone) 6.dp else 8.dp))
            .background(Color.White.copy(alpha = 0.16f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClose,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Rounded.Close,
            modifier = Modifier.size(if (isPhone) 16.dp else 20.dp),
            contentDescription = null,
            tint = AppTheme.colors.white,
        )
    }
}

@Composable
private fun BannerVideo(
    videoUrl: String,
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    onVideoReady: () -> Unit,
    onVideoEnded: () -> Unit,
) {
    // onFirstFrameRendered sets the ready flag that starts the image fade-out, and onEnded sets
    // the flag that fades the image back in and later unmounts this player.
    WidgetVideoPlayer(
        url = videoUrl,
        repeatMode = 0,
        modifier = modifier,
        visible = isVisible,
        onFirstFrameRendered = onVideoReady,
        onEnded = onVideoEnded,
    )
}

/**
 * Shared by the image alpha tween and the unmount delay so the two stay in step.
 */
private const val MEDIA_CROSSFADE_DURATION_MILLIS = 350

/**
 * Measures only vertical visibility: the share of the component's height lying between 0 and the
 * window height. Horizontal position is ignored.
 */
private fun LayoutCoordinates.isAtLeastHalfVisible(windowHeightPx: Float): Boolean {
    // A zero or negative height, as before the view is laid out, counts as not visible.
    if (windowHeightPx <= 0f) {
        return false
    }

    val bounds = boundsInWindow()
    val componentHeight = bounds.bottom - bounds.top

    // Also guards the division below against a zero-height component.
    if (componentHeight <= 0f) {
        return false
    }

    val visibleTop = max(bounds.top, 0f)
    val visibleBottom = min(bounds.bottom, windowHeightPx)
    // Clamped for components fully outside the window: bounds 900 to 1100 in an 800 px window give
    // 800 minus 900, so -100 becomes 0.
    val visibleHeight = (visibleBottom - visibleTop).coerceAtLeast(0f)

    // Exactly half counts: bounds 700 to 900 in an 800 px window give 100 of 200, which is 0.5 and
    // returns true.
    return visibleHeight / componentHeight >= 0.5f
}

/**
 * Only CENTER centres the column; every other horizontal position, including RIGHT, aligns content
 * to the start.
 */
internal fun getContentAlignment(contentPositionX: BannerContentPositionX): Alignment.Horizontal =
    when (contentPositionX) {
        BannerContentPositionX.CENTER -> Alignment.CenterHorizontally
        else -> Alignment.Start
    }

internal fun getContainerAlignmentFromBannerPosition(
    bannerPositionX: BannerContentPositionX,
    bannerPositionY: BannerContentPositionY,
): Alignment {
    // Covers the nine pairs of left, centre and right with top, centre and bottom; any other pair
    // falls back to Center.
    when {
        bannerPositionX == BannerContentPositionX.LEFT &&
            bannerPositionY == BannerContentPositionY.TOP -> return Alignment.TopStart

        bannerPositionX == BannerContentPositionX.LEFT &&
            bannerPositionY == BannerContentPositionY.CENTER -> return Alignment.CenterStart

        bannerPositionX == BannerContentPositionX.LEFT &&
            bannerPositionY == BannerContentPositionY.BOTTOM -> return Alignment.BottomStart

        bannerPositionX == BannerContentPositionX.CENTER &&
            bannerPositionY == BannerContentPositionY.TOP -> return Alignment.TopCenter

        bannerPositionX == BannerContentPositionX.CENTER &&
            bannerPositionY == BannerContentPositionY.CENTER -> return Alignment.Center

        bannerPositionX == BannerContentPositionX.CENTER &&
            bannerPositionY == BannerContentPositionY.BOTTOM -> return Alignment.BottomCenter

        bannerPositionX == BannerContentPositionX.RIGHT &&
            bannerPositionY == BannerContentPositionY.TOP -> return Alignment.TopEnd

        bannerPositionX == BannerContentPositionX.RIGHT &&
            bannerPositionY == BannerContentPositionY.CENTER -> return Alignment.CenterEnd

        bannerPositionX == BannerContentPositionX.RIGHT &&
            bannerPositionY == BannerContentPositionY.BOTTOM -> return Alignment.BottomEnd

        else -> return Alignment.Center
    }
}
