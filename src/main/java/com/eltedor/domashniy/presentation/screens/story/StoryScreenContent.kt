/*
 * Draws one story card as layers in a single rounded Box: the media background, top and bottom
 * shadows, a tap overlay, optional news text, the progress row with the info header, and an
 * optional action button. The media player reports its position and duration through callbacks,
 * and these are stored per story and item. The progress segment of the current item reads those
 * values, and the player's start offset comes from them. When the card is not active, the stored
 * values drop to zero, interaction is hidden, and every user action is passed up to the caller
 * through lambdas.
 */
package com.eltedor.domashniy.presentation.screens.story

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.retain.retain
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.widgets.StoryContentButtonType
import com.eltedor.domashniy.domain.models.widgets.StoryContentItemEntity
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.components.tabs.toDp
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size15
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.presentation.screens.story.components.StoryBottomNewsShadow
import com.eltedor.domashniy.presentation.screens.story.components.StoryBottomShadow
import com.eltedor.domashniy.presentation.screens.story.components.StoryHeaderShadow
import com.eltedor.domashniy.presentation.screens.story.components.StoryInfoHeaderView
import com.eltedor.domashniy.presentation.screens.story.components.StoryLoadingView
import com.eltedor.domashniy.presentation.screens.story.components.StoryMediaBackground
import com.eltedor.domashniy.presentation.screens.story.components.StoryProgressView

/**
 * Draws nothing when currentIndex falls outside state.items. Only the card with isActive true
 * shows the tap zones, news, loading view and action button, and only it records playback
 * progress.
 */
@Composable
fun StoryCard(
    isPhone: Boolean,
    state: StoryScreenContract.StoryState,
    isActive: Boolean,
    currentIndex: Int,
    isMuted: Boolean,
    isPaused: Boolean,
    onVolumeClick: () -> Unit,
    onCloseClick: () -> Unit = {},
    onActionButtonClick: () -> Unit,
    onRightTap: () -> Unit,
    onLeftTap: () -> Unit,
    onNext: () -> Unit,
    onItemRendered: (storyId: String, itemId: String) -> Unit,
    imageLoader: ImageLoader,
    cornerRadius: Dp,
    modifier: Modifier,
) {
    // getOrNull gives null for an index outside the list, so an empty items list or a stale index
    // returns early and emits no UI.
    val currentItem = state.items.getOrNull(currentIndex) ?: return
    // Keyed by story and item id, so moving to another item starts from a fresh 0. The value is
    // also passed back to the player as initialProgressMillis.
    val position = retain(state.storyId, currentItem.id) { mutableLongStateOf(0L) }
    val duration = retain(state.storyId, currentItem.id) { mutableLongStateOf(0L) }
    // Set by the player's buffering callback. While it is true, the background is hidden and the
    // active card shows the loading view.
    val imageLoading = remember(state.storyId, currentItem.id) { mutableStateOf(false) }
    val density = LocalDensity.current
    // Has no key, so it keeps the last measured news height, and it stays 0 dp until the news
    // column is first laid out. It sets the height of the bottom news shadow.
    val newsHeight = remember { mutableStateOf(0.dp) }
    // Picks URLs by device class through the fallbacks below. A null result becomes an empty
    // string when passed to the player.
    val currentBackground = currentItem.resolveBackground(isPhone)
    val currentVideo = currentItem.resolveVideo(isPhone)

    // Also runs when the item changes. When the card becomes inactive it clears progress, so a
    // later return starts playback from 0 and draws an empty segment.
    LaunchedEffect(isActive, state.storyId, currentItem.id) {
        if (!isActive) {
            position.longValue = 0L
            duration.longValue = 0L
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(cornerRadius)),
        contentAlignment = Alignment.TopStart
    ) {
        // The media stays hidden while the item is buffering or the whole story state is loading.
        // The key joins both ids, e.g. "s1:i3".
        StoryMediaBackground(
            isActive = isActive,
            isVisible = !imageLoading.value && !state.isLoading,
            mediaKey = "${state.storyId}:${currentItem.id}",
            posterUrl = currentBackground ?: "",
            videoUrl = currentVideo ?: "",
            isMuted = isMuted,
            isPaused = isPaused,
            initialProgressMillis = position.longValue,
            imageLoader = imageLoader,
            cornerRadius = cornerRadius,
            onProgressChanged = { pos, total ->
                if (isActive) {
                    // Only the active card keeps real progress. An inactive card forces zeros even
                    // if its player still reports ticks.
                    position.longValue = pos
                    duration.longValue = total
                } else {
                    position.longValue = 0L
                    duration.longValue = 0L
                }
            },
            onBufferingChanged = { loading ->
                imageLoading.value = loading
            },
            onFirstFrameRendered = {
                onItemRendered(state.storyId, currentItem.id)
            },
            onVideoEnded = onNext,
        )

        // The header shadow is expanded only on the active card, to match the progress row and
        // header shown there.
        StoryHeaderShadow(
            expanded = isActive,
            modifier = Modifier.align(Alignment.TopCenter)
        )

        // Without news a fixed bottom shadow is used. With news the shadow is sized to the
        // measured height of the news column.
        if (state.news == null) {
            StoryBottomShadow(
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        } else {
            StoryBottomNewsShadow(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(newsHeight.value)
            )
        }

        // Children added after this overlay are drawn above it, so the news, header and button sit
        // on top of the tap zones.
        if (isActive) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(onLeftTap, onRightTap) {
                        // Left third goes back, right third goes forward, middle does nothing
                        detectTapGestures { it ->
                            when {
                                // With a width of 300 px, a tap at x < 100 goes back and x > 200
                                // goes forward. Anything from 100 to 200 is ignored.
                                it.x < size.width / 3f -> onLeftTap()
                                it.x > size.width * 2f / 3f -> onRightTap()
                            }
                        }
                    }
            )
        }

        // The 71 dp bottom padding lifts the news text above the action button area. It shows only
        // when news exists and the card is active.
        AnimatedVisibility(
            visible = state.news != null && isActive,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(horizontal = 16.dp)
                .padding(bottom = 71.dp),
            enter = slideInVertically(initialOffsetY = { it / 2 }) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { it / 2 }) + fadeOut()
        ) {
            Column(
                modifier = Modifier
                    .onGloballyPositioned {
                        // Converts the pixel height to dp on every layout so the news shadow
                        // behind the text tracks its real size.
                        newsHeight.value = it.size.height.toDp(density)
                    }
            ) {
                Text(
                    text = state.news?.title ?: "",
                    color = AppTheme.colors.white,
                    style = AppTheme.typography.semiBold.size18()
                )
                VSpacer(12)
                Text(
                    text = state.news?.description ?: "",
                    color = AppTheme.colors.white,
                    style = AppTheme.typography.medium.size15()
                )
                VSpacer(24)
            }
        }

        // The loading view is tied to the item's buffering flag, but only on the active card.
        StoryLoadingView(
            isVisible = isActive && imageLoading.value
        )

        Column(
            modifier = Modifier.align(Alignment.TopCenter)
        ) {
            // The progress row collapses from 28 dp to 0 dp, with animation, when the card becomes
            // inactive.
            val progressHeight by animateDpAsState(
                targetValue = if (isActive) 28.dp else 0.dp,
            )

            Row(
                modifier = Modifier
                    .then(if (isPhone) Modifier.statusBarsPadding() else Modifier)
                    .padding(horizontal = 24.dp)
                    .fillMaxWidth()
                    .height(progressHeight),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                // Makes one segment per item, each with equal weight. Only the current index gets
                // live elapsed and total values; the others get 0 and take their filled state from
                // isStoryProgressFull.
                state.items.indices.forEach { index ->
                    val shouldShowPosition = index == currentIndex
                    StoryProgressView(
                        elapsed = if (shouldShowPosition) position.longValue else 0L,
                        total = if (shouldShowPosition) duration.longValue else 0L,
                        isCompleted = isStoryProgressFull(
                            itemIndex = index,
                            activeItemIndex = currentIndex
                        ),
                        modifier = Modifier.weight(1f)
                    )
                }
            }

            VSpacer(20)

            // The volume button is offered only when the resolved video URL is not null or blank.
            // Image-only items hide it.
            val hasVideo = currentVideo.isNullOrBlank().not()

            // Volume works only on the active card, and the close button appears only on phones.
            // The poster, title and age come from storyPreview, not from the current item.
            StoryInfoHeaderView(
                isVolumeAvailable = isActive,
                showVolumeButton = hasVideo,
                showCloseButton = isPhone,
                poster = state.storyPreview.backgroundCircle,
                title = state.storyPreview.project.title,
                minAge = state.storyPreview.project.minAge,
                isVolumeOn = !isMuted,
                imageLoader = imageLoader,
                onVolumeClick = onVolumeClick,
                onCloseClick = onCloseClick,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }

        // Shows only when the story defines a button and the card is active. It slides in from
        // half its height.
        AnimatedVisibility(
            visible = state.button != null && isActive,
            modifier = Modifier
                .navigationBarsPadding()
                .align(Alignment.BottomCenter)
                .padding(bottom = 24.dp),
            enter = slideInVertically(initialOffsetY = { it / 2 }) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { it / 2 }) + fadeOut()
        ) {
            val storyBtnType = state.button?.type
            // A FAVORITE button shows local strings that reflect the current favorite status. Any
            // other type shows the button's own title, or "" if the button vanished during the
            // exit animation.
            val storyButtonText = 
            if (storyBtnType == StoryContentButtonType.FAVORITE) {
                if (state.isFavorite) {
                    stringResource(R.string.story_story_in_favorite)
                } else {
                    stringResource(R.string.story_add_to_favorite)
                }
            } else {
                state.button?.title ?: ""
            }
            
            // Disabled only for a FAVORITE button while the favorite request is loading. All other
            // types stay enabled.
            BrandingButton(
                text = storyButtonText,
                height = 47.dp,
                onClick = onActionButtonClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                enabled = storyBtnType != StoryContentButtonType.FAVORITE || !state.isFavoriteLoading,
                icon = {
                    if (state.button?.type == StoryContentButtonType.FAVORITE) {
                        // The icon is filled or empty according to isFavorite and is tinted white.
                        Icon(
                            painter = painterResource(if (state.isFavorite) R.drawable.ic_favorite_active else R.drawable.ic_favorite_empty),
                            contentDescription = null,
                            tint = AppTheme.colors.white,
                        )
                    }
                }
            )
        }
    }
}

/**
 * On a phone the mobile background is used first, otherwise the tablet one, and either way the
 * desktop one is the fallback. For example, a tablet with tabletBackground null and
 * desktopBackground "d.jpg" gets "d.jpg". The result is null only when both candidates are null.
 */
private fun StoryContentItemEntity.resolveBackground(isPhone: Boolean): String? =
    if (isPhone) mobileBackground ?: desktopBackground else tabletBackground ?: desktopBackground

/**
 * Uses the same phone/tablet-then-desktop fallback as resolveBackground, but for video. A null or
 * blank result hides the volume button.
 */
private fun StoryContentItemEntity.resolveVideo(isPhone: Boolean): String? =
    if (isPhone) mobileVideo ?: desktopVideo else tabletVideo ?: desktopVideo
