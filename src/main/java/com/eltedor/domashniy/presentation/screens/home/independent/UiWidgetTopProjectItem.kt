/*
 * Describes one top-project entry of a home widget and draws it in Compose. Each item holds an id,
 * an optional image set, optional badge text and a drawable resource. Its composable lays out a
 * row of fixed height with the drawable as a narrow strip on the left and a tappable cover image
 * on the right. Tapping the cover sends a navigation action carrying the item's id through the
 * supplied OnClickItem. A badge, when present, is overlaid on the cover's top-right corner.
 */
package com.eltedor.domashniy.presentation.screens.home.independent

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetImageItem
import com.eltedor.domashniy.presentation.common.data.UiImages

/**
 * As a data class, two items compare equal when their id, images, badge and drawable resource all
 * match.
 */
data class UiWidgetTopProjectItem(
    override val id: String,
    override val images: UiImages?,
    val badge: String?,
    @DrawableRes val topProjectImageRes: Int,
): BaseWidgetImageItem() {

    /**
     * Only onClickItem and the item's own fields shape what is drawn here.
     */
    @Composable
    override fun ApplyWidgetDefaultItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel,
    ) {
        // This fixed height also sets the height of both images, since each one uses
        // fillMaxHeight.
        Row(
            modifier = Modifier
                .height(213.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The drawable is stretched to the 213dp row height at 50dp wide and is scaled with
            // Image's default Fit scaling rather than cropped.
            Image(
                painter = painterResource(id = topProjectImageRes),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxHeight()
                    .width(50.dp)
            )
            // The Box lets the badge be stacked on top of the cover image.
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // When images is null the model is null, so no picture loads and only the
                // placeholder background below shows.
                val image = rememberAsyncImagePainter(
                    model = images?.getImage(ImageType.UNDEFINED)
                )
                // Remembered so the same interaction source survives recomposition and the ripple
                // state is not reset.
                val interactionSource = remember { MutableInteractionSource() }
                // Modifier order matters here. The clip comes first, so the placeholder background
                // and the ripple are both cut to the 12dp rounded corners, and the border is drawn
                // on the same shape. Crop fills the 150 by 213dp area and trims any overflow.
                Image(
                    painter = image,
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(150.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .border(
                            width = 1.dp,
                            color = colorResource(id = R.color.black_5),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .background(color = colorResource(id = R.color.placeholderColor))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = ripple(bounded = true),
                            onClick = {
                                onClickItem
                                    .onItemClick(
                                        NavigationItem.NavigationProjectIdAction(id)
                                    )
                            }
                        ),
                    contentScale = ContentScale.Crop
                )
                // A null badge draws nothing, while an empty string still draws an empty pill.
                if (badge != null) {
                    // Because the padding comes before the clip and background, the colored pill
                    // sits 8dp in from the right edge and 5dp down from the top.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 5.dp)
                            .align(Alignment.TopEnd)
                            .clip(RoundedCornerShape(6.dp))
                            .background(colorResource(id = R.color.branding_70)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The text is upper-cased only when drawn, so "new" shows as "NEW" while
                        // the stored badge keeps its case.
                        Text(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(start = 6.dp, end = 6.dp, top = 3.dp, bottom = 5.dp),
                            text = badge.uppercase(),
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }
        }
    }

}
