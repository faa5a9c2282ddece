/*
 * Draws a widget as a rounded card with a title above a horizontally scrolling row of project
 * cards. Each card shows an optional rank graphic, a remotely loaded project image and an optional
 * badge. The caller passes the widget data and a click callback. The `compact` flag only changes
 * the title size. Tapping a card's image reports the item and its position back to the caller.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.topProjects

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgeView
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.theme.size24

/**
 * The list order sets the rank mapping: entry n is shown for zero-based position n. The list size
 * caps how many cards get a rank graphic.
 */
private val topProjectDrawables = listOf(
    R.drawable.ic_top_project_1,
    R.drawable.ic_top_project_2,
    R.drawable.ic_top_project_3,
    R.drawable.ic_top_project_4,
    R.drawable.ic_top_project_5,
    R.drawable.ic_top_project_6,
    R.drawable.ic_top_project_7,
    R.drawable.ic_top_project_8,
    R.drawable.ic_top_project_9,
    R.drawable.ic_top_project_10
)


/**
 * `onProjectClick` receives the tapped item and its zero-based index in `widgetEntity.items`. For
 * example, the third card reports index 2.
 */
@Composable
fun UiWidgetTopProjectsView(
    compact: Boolean,
    widgetEntity: WidgetEntity,
    onProjectClick: (WidgetItemEntity.TopProjectsItemEntity, Int) -> Unit,
) {
    // Clipping comes before `background` so the colored fill follows the `extraLarge` shape. The
    // padding is only vertical and sits inside that color, so the horizontal inset is left to the
    // title padding and the row's content padding.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(AppTheme.shapes.extraLarge)
            .background(colorResource(id = R.color.top_project_background_color))
            .padding(vertical = 32.dp)
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The 16dp horizontal padding matches the `LazyRow` content padding, so the title
            // lines up with the first card when the row is not scrolled.
            Text(
                text = widgetEntity.title,
                style = if (compact) size18(
                    typography = AppTheme.typography.semiBold,
                    color = AppTheme.colors.darkTxt100
                )
                else size24(
                    typography = AppTheme.typography.semiBold,
                    color = AppTheme.colors.darkTxt100
                ),
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            // Gap between the title and the card row.
            Spacer(modifier = Modifier.height(16.dp))
            // Using `contentPadding` rather than a padding modifier lets cards scroll under the
            // card's edges while the first and last cards keep the 16dp inset. Every item must be
            // a `TopProjectsItemEntity`, because the cast below throws a `ClassCastException` for
            // any other subtype.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                // The rank graphic is chosen by zero-based position. Position 0 shows
                // ic_top_project_1, position 9 shows ic_top_project_10; later positions show none.
                itemsIndexed(widgetEntity.items) { index, item ->
                    item as WidgetItemEntity.TopProjectsItemEntity
                    // The fixed 213dp height is what both images fill through `fillMaxHeight`, so
                    // the rank graphic (50dp wide) and the project image (150dp wide) stand
                    // equally tall side by side.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier.height(213.dp)
                    ) {
                        //num
                        if (index < topProjectDrawables.size) Image(
                            painter = painterResource(id = topProjectDrawables[index]),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(50.dp)
                        )
                        //image
                        Box() {
                            // Coil loads the image URL asynchronously, and the painter is
                            // remembered across recompositions of this card.
                            val image = rememberAsyncImagePainter(
                                item.images.getImageUrl(imageType = ImageType.UNDEFINED)
                            )
                            // `clip` runs before `border`, `background` and `rippleClickable`, so
                            // all three stay inside the large shape. The background color shows
                            // wherever the painter has not drawn yet, such as while the image is
                            // loading. `Crop` fills the 150dp-wide box without letterboxing.
                            Image(
                                painter = image,
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(150.dp)
                                    .clip(AppTheme.shapes.large)
                                    .border(
                                        1.dp,
                                        color = AppTheme.colors.darkTxt100.copy(alpha = 0.05f),
                                        shape = AppTheme.shapes.large
                                    )
                                    .background(AppTheme.colors.bgForPopUp)
                                    .rippleClickable {
                                        // Only the project image handles taps. The rank graphic
                                        // beside it does nothing when pressed.
                                        onProjectClick(item, index)
                                    },
                                contentScale = ContentScale.Crop
                            )
                            // Both a null badge and an empty string hide the badge.
                            if (!item.badge.isNullOrEmpty()) {
                                // The badge is declared after the image inside the `Box`, so it
                                // draws on top of it at the default top-start corner, inset by
                                // 8dp.
                                BadgeView(
                                    modifier = Modifier.padding(8.dp),
                                    text = item.badge,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
