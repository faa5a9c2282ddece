/*
 * Draws one clickable card for an "on air soon" row: a poster with an optional badge over it, and
 * below it the day in large type beside the month and time. The item's gradient string picks the
 * card background. A blank string gives a transparent fill with a thin pink border, and any other
 * value gives a vertical gradient of that color. The same gradient check, followed by a
 * current-day check, also picks the text color, so both branches must change together. The preview
 * shows both background variants side by side.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.onAirSoon

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgeView
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewMockData
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewRow
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size40
import com.eltedor.domashniy.models.UiImages
import coil3.ImageLoader

@Composable
fun UiWidgetOnAirSoonItem(
    posterSize: PosterSize,
    imageLoader: ImageLoader,
    widgetItemEntity: WidgetItemEntity.OnAirSoonItemEntity,
    onClickItem: () -> Unit,
) {
    // A non-blank gradient must be a string that android.graphics.Color.parseColor accepts, such
    // as "#FF4394CB" in the preview. That color is drawn at alpha 0.25 at the top, fading to fully
    // opaque at the bottom, inside the extraLarge shape.
    val baseModifier =
        if (widgetItemEntity.gradient.isBlank()) {
            Modifier
                .background(
                    color = AppTheme.colors.transparent,
                    AppTheme.shapes.extraLarge,
                ).border(
                    width = 1.dp,
                    color = AppTheme.colors.pink20,
                    AppTheme.shapes.extraLarge,
                )
        } else {
            Modifier
                .background(
                    brush =
                        Brush.verticalGradient(
                            listOf(
                                Color(android.graphics.Color.parseColor(widgetItemEntity.gradient)).copy(alpha = 0.25f),
                                Color(android.graphics.Color.parseColor(widgetItemEntity.gradient)),
                            ),
                        ),
                    shape = AppTheme.shapes.extraLarge,
                )
        }

    // The card is 16dp wider than the poster so that the poster box's 8dp horizontal padding fits
    // on each side; a 150dp poster gives a 166dp card. Clipping after the background keeps the
    // ripple inside the same rounded shape.
    Column(
        modifier =
            Modifier
                .width(posterSize.width.dp + 16.dp)
                .then(baseModifier)
                .clip(AppTheme.shapes.extraLarge)
                .rippleClickable(
                    onClick = { onClickItem() },
                ),
    ) {
        // The 8dp top padding sits inside the fixed poster height, so with PosterSize(150, 264)
        // the image area is 150 by 256dp. The padding comes before the clip, so the large shape
        // rounds the image and not the padded margin.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(posterSize.height.dp)
                    .padding(top = 8.dp)
                    .padding(horizontal = 8.dp)
                    .clip(AppTheme.shapes.large),
        ) {
            // The image crops to fill the padded box, and the placeholder drawable shows while the
            // vertical poster URL loads.
            AsyncImage(
                model = widgetItemEntity.images.getImageUrl(ImageType.VERTICAL_POSTER),
                contentDescription = null,
                imageLoader = imageLoader,
                modifier =
                    Modifier
                        .fillMaxSize(),
                placeholder = painterResource(R.drawable.placeholder_track),
                contentScale = ContentScale.Crop,
            )
            // The badge is drawn only for non-blank text. It is pinned to the top-end corner of
            // the poster and inset by 8dp, on top of the image because it is declared after it.
            if (widgetItemEntity.badge.isNotBlank()) {
                BadgeView(
                    modifier =
                        Modifier
                            .align(alignment = Alignment.TopEnd)
                            .padding(8.dp),
                    text = widgetItemEntity.badge,
                )
            }
        }
        Row(
            modifier =
                Modifier
                    .padding(horizontal = 12.dp)
                    .padding(top = 13.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The order of these checks matters. A gradient card always gets light text, even on
            // the current day, so pink appears only on bordered cards for the current day, and
            // every other case gets dark text.
            val textColor =
                when {
                    widgetItemEntity.gradient.isNotBlank() -> AppTheme.colors.lightTxt100
                    widgetItemEntity.isCurrentDay() -> AppTheme.colors.pink100
                    else -> AppTheme.colors.darkTxt100
                }
            Text(
                text = widgetItemEntity.day,
                style = size40(AppTheme.typography.light, textColor),
            )
            HSpacer(12)
            // The month and time are stacked on two lines, for example "October\n19:00", beside
            // the single large day number, and they share its color.
            Text(
                text = "${widgetItemEntity.month}\n${widgetItemEntity.time}",
                style = size14(AppTheme.typography.semiBold, textColor),
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // With these sizes, each preview card is 166dp wide.
    val posterSize = PosterSize(150, 264)
    val imageLoader = PreviewMockData.imageLoader

    // The two preview items differ only in gradient, one non-blank and one blank, so both the
    // gradient and the bordered branches render together.
    PreviewRow {
        UiWidgetOnAirSoonItem(
            posterSize = posterSize,
            imageLoader = imageLoader,
            widgetItemEntity =
                WidgetItemEntity.OnAirSoonItemEntity(
                    projectId = "",
                    title = "",
                    day = "28",
                    month = "October",
                    time = "19:00",
                    gradient = "#FF4394CB",
                    badge = "ХИТ",
                    coinsBadge = "x1.5",
                    images = UiImages(emptyList()),
                ),
            onClickItem = {},
        )
        UiWidgetOnAirSoonItem(
            posterSize = posterSize,
            imageLoader = imageLoader,
            widgetItemEntity =
                WidgetItemEntity.OnAirSoonItemEntity(
                    projectId = "",
                    title = "",
                    day = "28",
                    month = "October",
                    time = "19:00",
                    gradient = "",
                    badge = "ХИТ",
                    coinsBadge = "x1.5",
                    images = UiImages(emptyList()),
                ),
            onClickItem = {},
        )
    }
}
