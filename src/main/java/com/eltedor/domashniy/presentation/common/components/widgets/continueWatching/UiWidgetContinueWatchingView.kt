/*
 * Draws a "continue watching" card: a heading, then an optional row of viewed stories, then an
 * optional row of tracks, all on one rounded pink background. The public composable picks the
 * heading size from compact, shows the stories row, adds a divider only when both lists have
 * items, and then shows the track row. Every click is passed to a caller callback together with
 * the item and its index within its own list. Stories entries are drawn by the private composable,
 * which works out an image URL once per entity and builds a subtitle from the track type.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.continueWatching

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil3.ImageLoader

import com.ctc.media.sdk.models.ContentType
import com.ctc.media.sdk.projects.models.domain.TrackType
import com.ctc.media.sdk.projects.models.domain.highestResWithAspectRatio
import com.ctc.media.sdk.utils.HSpacer
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domain.models.widgets.ContinueWatchingCommonWidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity.ContinueWatchingItemEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity.StoriesViewedItemEntity
import com.eltedor.domashniy.domashniy_compose.components.StoriesPosterView
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.components.track.TrackMainView
import com.eltedor.domashniy.domashniy_compose.extensions.fillWidthOfParent
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.models.trackView.TrackViewType
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size10
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.theme.size24
import com.eltedor.domashniy.domashniy_compose.utils.calculateTrackHorizontalPosterSize

@Composable
fun UiWidgetContinueWatchingView(
    widgetEntity: ContinueWatchingCommonWidgetEntity,
    compact: Boolean,
    imageLoader: ImageLoader,
    onMoreClick: (item: ContinueWatchingItemEntity) -> Unit,
    onDomashniyTrackClick: (item: ContinueWatchingItemEntity, index: Int) -> Unit,
    onStoriesProjectClick: (item: StoriesViewedItemEntity, index: Int) -> Unit,
) {
    // backSize is used for the top padding, the title's start padding, the horizontal content
    // padding of both rows and the divider inset, so changing it moves all of these aligned edges
    // together.
    val backSize = 16.dp
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = AppTheme.colors.pinkBack, shape = AppTheme.shapes.extraLarge)
            .padding(top = backSize, bottom = 24.dp)
            .animateContentSize(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = widgetEntity.title,
            modifier = Modifier.padding(start = backSize),
            style = if (compact) size18(AppTheme.typography.semiBold)
                    else size24(AppTheme.typography.semiBold)
        )
        // Every section gap uses this same value, so changing only one of them makes the spacing
        // uneven.
        VSpacer(32 - 16)

        // When storiesItems is empty, this whole block is skipped, including its trailing spacer
        // and divider, so a card with only tracks goes straight from the title gap to the track
        // row.
        if (!widgetEntity.storiesItems.isEmpty()) {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = backSize),
                horizontalArrangement = Arrangement.spacedBy(8.dp, alignment = Alignment.Start)
            ) {
                // The index is the position within storiesItems only. The null fade specs keep
                // placement animation but drop fading when items are added or removed.
                itemsIndexed(widgetEntity.storiesItems) { index, item ->
                    UIWidgetStoriesViewedItemView(
                        entity = item,
                        imageLoader = imageLoader,
                        onClick = { onStoriesProjectClick(item, index) },
                        modifier = Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null)
                    )
                }
            }
            VSpacer(32 - 16)
            // This is nested inside the stories check, so the divider and its extra gap appear
            // only when both lists are non-empty.
            if (!widgetEntity.domashniyItems.isEmpty()) {
                HorizontalDivider(
                    thickness = 1.dp,
                    color = AppTheme.colors.pink10,
                    modifier = Modifier
                        .fillWidthOfParent(backSize)
                        .padding(start = backSize)
                )
                VSpacer(32 - 16)
            }
        }

        if (!widgetEntity.domashniyItems.isEmpty()) {
            // containerSize is the window size in pixels. Its width feeds the poster size
            // calculation with a fraction of 0.3f when compact and 0.5f otherwise. The result is
            // computed once here and shared by every track card, so all posters in the row have
            // the same size.
            val windowSize = LocalWindowInfo.current.containerSize
            val trackSize = calculateTrackHorizontalPosterSize(
                TrackViewType.Default,
                if (compact) {
                    0.3f
                } else {
                    0.5f
                },
                windowSize.width
            )

            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = backSize),
                horizontalArrangement = Arrangement.spacedBy(8.dp, alignment = Alignment.Start)
            ){
                // The index is the position within domashniyItems, independent of the stories row
                // above.
                itemsIndexed(widgetEntity.domashniyItems) { index, item ->
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null)
                    ) {
                        // A missing horizontal poster becomes an empty string rather than null
                        // before it reaches TrackMainView.
                        val imageUrl = item.images.getImageUrl(ImageType.HORIZONTAL_POSTER).orEmpty()

                        // Item fields map onto the view's slots: numberSeries goes in description,
                        // durationStr in genre, and isPaid drives isActive. Badge and year are
                        // always passed as null.
                        TrackMainView(
                            imageUrl = imageUrl,
                            posterSize = trackSize,
                            title = item.title,
                            description = item.numberSeries,
                            genre = item.durationStr,
                            isActive = item.isPaid,
                            progress = item.progress,
                            badge = null,
                            year = null,
                            humanActiveTo = item.humanActiveTo,
                            onMoreMenuClick = { onMoreClick(item) },
                            onTrackClick = { onDomashniyTrackClick(item, index) }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun UIWidgetStoriesViewedItemView(
    entity: StoriesViewedItemEntity,
    imageLoader: ImageLoader,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val cornerSize = 4.dp

    // The result is recomputed only when entity changes. It prefers the resize chosen by
    // highestResWithAspectRatio(70f), falls back to originUrl when there are no resizes or none is
    // returned, and is null when the entity has no image at all.
    val imageUrl = remember(entity) {
        entity.attributes.image?.run {
            resizes?.highestResWithAspectRatio(70f)?.url ?: originUrl
        }
    }

    // The 168 dp cap keeps a long title wrapping to at most two ellipsized lines instead of
    // widening the row. The clip comes before rippleClickable so the ripple stays inside the
    // rounded corners.
    Row(
        modifier = modifier
            .widthIn(max = 168.dp)
            .clip(RoundedCornerShape(cornerSize))
            .rippleClickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The poster receives the same onClick as the row, so tapping either one fires the same
        // callback. isPremium is true only when the content type is SVOD.
        StoriesPosterView(
            model = imageUrl,
            imageLoader = imageLoader,
            contentDescription = null,
            clipShape = RoundedCornerShape(cornerSize),
            onClickItem = onClick,
            isPremium = entity.attributes.contentType == ContentType.SVOD,
            modifier = Modifier.size(34.dp, 48.dp)
        )

        HSpacer(8.dp)

        Column(verticalArrangement = Arrangement.Top) {
            val title = entity.attributes.projectTitle
            Text(
                text = title,
                style = size14(AppTheme.typography.semiBold),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            // This when covers every TrackType. A trailer gets the localized trailer string in
            // upper case. An episode gets both numbers formatted into
            // stories_season_track_numbers, for example season 2 and track 5. UNDEFINED gives
            // null.
            val description = when (entity.attributes.trackType) {
                TrackType.TRAILER -> stringResource(R.string.trailer_txt).uppercase()
                TrackType.EPISODE -> stringResource(R.string.stories_season_track_numbers, entity.attributes.seasonNumber, entity.attributes.trackNumber)
                TrackType.UNDEFINED -> null
            }

            // A second text line is emitted only when description is non-null, so undefined track
            // types show the title alone.
            description
                ?.let {
                    Text(
                        text = it,
                        style = size10(AppTheme.typography.bold, AppTheme.colors.pink100)
                    )
                }
        }
    }
}
