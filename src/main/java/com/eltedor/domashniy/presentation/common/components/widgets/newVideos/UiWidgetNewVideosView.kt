/*
 * Renders a horizontal row of new videos in which each item is shown either as a single track card
 * or as a stacked card that stands for a group. UiWidgetNewVideosView passes the widget entity to
 * UiTwoTitledRow and supplies a content lambda that receives each item and its index. The lambda
 * casts the item to MainNewVideosItemEntity and picks TrackVerticalView when groupMeta is null, or
 * NewVideoStackItem otherwise. Taps go back to the caller through onTrackClick or
 * onStackTracksClick, carrying the item and its index, and the uppercased right title calls
 * onAllVideosClick. A flag shared by all items decides whether single cards get an extra top
 * offset.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.newVideos

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domain.models.widgets.NewVideosGroupMeta
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.components.track.TrackImageView
import com.eltedor.domashniy.domashniy_compose.components.track.TrackVerticalView
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.models.trackView.TrackViewType
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size50
import com.eltedor.domashniy.domashniy_compose.utils.calculateTrackHorizontalPosterSize
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.presentation.common.components.UiTwoTitledRow

/**
 * Every item in widgetEntity.items must be a MainNewVideosItemEntity, because both the flag and
 * the content lambda use an unchecked cast that throws ClassCastException for any other subtype.
 * isVisible is passed to the row as its enabled state.
 */
@Composable
fun UiWidgetNewVideosView(
    isVisible: Boolean,
    widgetEntity: WidgetEntity,
    onAllVideosClick: () -> Unit,
    onTrackClick: (item: WidgetItemEntity.MainNewVideosItemEntity, index: Int) -> Unit,
    onStackTracksClick: (item: WidgetItemEntity.MainNewVideosItemEntity, index: Int) -> Unit,
) {
    // Single tracks get a top offset to line up with stacked items when any stack is present
    val hasAnyGroupMeta = remember(widgetEntity.items) {
        // Under remember, this is recalculated only when the items list changes. An empty list
        // gives false, so no single card is padded.
        widgetEntity.items.any {
            (it as WidgetItemEntity.MainNewVideosItemEntity).groupMeta != null
        }
    }
    // The item and index that the content lambda receives are passed unchanged to the click
    // callbacks.
    UiTwoTitledRow(
        widgetEntity = widgetEntity,
        rightTitle = stringResource(R.string.all).uppercase(),
        enabled = isVisible,
        contentItem = { widgetItemEntity, index ->
            val groupMeta = (widgetItemEntity as WidgetItemEntity.MainNewVideosItemEntity).groupMeta
            when {
                // A null groupMeta marks a single video. The 12.dp top padding matches the 12.dp
                // offset of the poster in NewVideoStackItem, which sits below its two background
                // layers, so the posters in a mixed row line up.
                groupMeta == null -> {
                    // A missing horizontal poster URL becomes an empty string. The poster has a
                    // fixed size of 210 by 124 dp, the same size given to stacked items.
                    TrackVerticalView(
                        modifier = Modifier
                            .modifyIf(hasAnyGroupMeta) { Modifier.padding(top = 12.dp) },
                        imageUrl = widgetItemEntity.images.getImageUrl(
                            imageType = ImageType.HORIZONTAL_POSTER,
                        ).orEmpty(),
                        ratio = widgetItemEntity.duration,
                        progress = widgetItemEntity.progress,
                        badge = null,
                        isWatched = widgetItemEntity.isPaid,
                        quality = widgetItemEntity.coinsBadge,
                        title = widgetItemEntity.projectTitle,
                        description = widgetItemEntity.title,
                        posterSize = PosterSize(width = 210, height = 124),
                        humanActiveTo = widgetItemEntity.humanActiveTo,
                        onTrackClick = remember(widgetItemEntity, onTrackClick, index) {
                            {
                                // Keying remember on the item, the callback and the index keeps
                                // the same lambda instance between recompositions unless one of
                                // them changes.
                                onTrackClick.invoke(widgetItemEntity, index)
                            }
                        },
                    )
                }

                else -> {
                    // The entity that NewVideoStackItem passes to onItemClick is ignored. The
                    // remembered lambda uses the captured item and index, which refer to the same
                    // entity.
                    NewVideoStackItem(
                        entity = widgetItemEntity,
                        size = PosterSize(width = 210, height = 124),
                        onItemClick = remember(
                            onStackTracksClick,
                            widgetItemEntity,
                            index
                        ) { {onStackTracksClick.invoke(widgetItemEntity, index)} },
                    )
                }
            }
         },
        onRightTitleClick = onAllVideosClick
    )
}

/**
 * Draws a poster with two faded layers behind it so it looks like a stack. The count and group
 * title sit over the poster, and the project title and group caption sit below it. The column is
 * never wider than size.width.
 */
@Composable
private fun NewVideoStackItem(
    modifier: Modifier = Modifier,
    entity: WidgetItemEntity.MainNewVideosItemEntity,
    size: PosterSize,
    onItemClick: (entity: WidgetItemEntity.MainNewVideosItemEntity) -> Unit,
) {
    // The clip comes before rippleClickable so the ripple stays inside the large rounded shape.
    // The whole column is clickable.
    Column(
        modifier = modifier
            .widthIn(max = size.width.dp)
            .clip(shape = AppTheme.shapes.large)
            .rippleClickable(
                onClick = remember(entity, onItemClick) {
                    {
                        onItemClick.invoke(entity)
                    }
                }
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Box draws its children in order, each one on top of the ones before it: back layer,
        // middle layer, poster, dim layer, gradient, then the two texts.
        Box {
            // The back layer is laid out at the full size, but its background is drawn inside
            // 20.dp horizontal padding. With a width of 210 it shows as a 170 dp strip starting at
            // the top, drawn at 40% alpha.
            Box(
                modifier = Modifier
                    .size(width = size.width.dp, height = size.height.dp)
                    .padding(horizontal = 20.dp)
                    .background(
                        color = Color(0xFFBEBEBE).copy(
                            alpha = 0.4f,
                        ),
                        shape = AppTheme.shapes.large,
                    )
            )
            // The middle layer has 10.dp side padding and 6.dp top padding inside the same 210 by
            // 124 size. It shows as 190 by 118 dp starting 6 dp down, so the layers step at
            // offsets 0, 6 and 12.
            Box(
                modifier = Modifier
                    .size(width = size.width.dp, height = size.height.dp)
                    .padding(horizontal = 10.dp)
                    .padding(
                        top = 6.dp,
                    )
                    .background(
                        color = Color(0xFFBEBEBE),
                        shape = AppTheme.shapes.large,
                    )
            )
            // The poster has its own onClick that uses the same handler as the column, so tapping
            // the poster or the text below it fires the same callback.
            TrackImageView(
                modifier = Modifier
                    .padding(
                        top = 12.dp,
                    ),
                url = entity.images.getImageUrl(
                    imageType = ImageType.HORIZONTAL_POSTER,
                ).orEmpty(),
                text = null,
                progress = null,
                isPaid = entity.isPaid,
                coins = entity.coinsBadge,
                badge = null,
                posterSize = size,
                onClick = remember(entity, onItemClick) {
                    {
                        onItemClick.invoke(entity)
                    }
                },
            )
            // Here padding comes before size, so this Box spans 12 plus the height. Its background
            // covers exactly the poster area below the 12 dp offset and dims it with 40% black.
            Box(
                modifier = Modifier
                    .padding(
                        top = 12.dp,
                    )
                    .size(width = size.width.dp, height = size.height.dp)
                    .background(
                        color = AppTheme.colors.black.copy(
                            alpha = 0.4f,
                        ),
                        shape = AppTheme.shapes.large,
                    )
            )
            // The first two stops are fully transparent, and the last is black with alpha 0x4D
            // (about 30%). Only the lower part of the poster darkens, which is where the group
            // title sits.
            Box(
                modifier = Modifier
                    .padding(
                        top = 12.dp,
                    )
                    .size(
                        width = size.width.dp,
                        height = size.height.dp,
                    )
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                Color(0),
                                Color(0),
                                Color(0x4D000000),
                            )
                        ),
                        shape = AppTheme.shapes.large,
                    )
            )
            // The caller reaches this composable only for items with a non-null groupMeta, so the
            // count appears centered over the whole stacked Box rather than over the poster alone.
            Text(
                modifier = Modifier
                    .align(Alignment.Center),
                color = AppTheme.colors.lightTxt100,
                text = entity.groupMeta?.count.toString(),
                style = AppTheme.typography.medium.size50(),
            )
            // 24.dp of bottom padding lifts the group title above the poster's lower edge. A
            // missing title is shown as empty text.
            Text(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 24.dp),
                color = AppTheme.colors.lightTxt100,
                text = entity.groupMeta?.title ?: "",
                style = AppTheme.typography.semiBold.size14(),
            )
        }
        VSpacer(height = 6)
        // The project title is limited to one line and ends with an ellipsis when it runs out of
        // space within the capped column width.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 8.dp,
                ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = AppTheme.typography.semiBold
                .size14(
                    color = AppTheme.colors.darkTxt100,
                ),
            text = entity.projectTitle
        )
        VSpacer(height = 6)
        // The 32 dp minimum height keeps room for the caption even when it is empty or short. A
        // null caption becomes an empty string, and longer text is cut to two lines.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 32.dp)
                .padding(
                    horizontal = 8.dp,
                ),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = AppTheme.typography.medium
                .size14(
                    color = AppTheme.colors.darkTxt80,
                ),
            text = entity.groupMeta?.caption.orEmpty(),
        )
    }
}

/**
 * The preview takes its poster size from calculateTrackHorizontalPosterSize for a 360 dp screen
 * instead of the fixed 210 by 124. It builds a sample entity with positional arguments and a group
 * of count 2.
 */
@Preview
@Composable
private fun Preview() {
    NewVideoStackItem(
        size = calculateTrackHorizontalPosterSize(
            trackViewType = TrackViewType.Default,
            0.3f,
            screenWidth = 360,
            minimalVisibleItems = 1,
        ),
        entity = WidgetItemEntity.MainNewVideosItemEntity(
            "Тест на отцовство",
            0,
            "",
            "",
            UiImages(
                images = emptyList()
            ),
            "",
            "",
            "",
            "",
            0f,
            0L,
            false,
            null,
            NewVideosGroupMeta(
                "",
                count = 2,
                title = "Серии",
                caption = "1 - 2 серии 1 сезон",
            ),
            "",
        ),
        onItemClick = {},
    )
}
