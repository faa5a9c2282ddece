/*
 * Draws one slider card as a fixed-size box: a cropped, rounded image loaded asynchronously, with
 * an optional uppercase badge over its top-right corner. isPhone sets the card width and also
 * picks which image variant is requested. The card's opacity reads visibleState, so a change to
 * that list of visible indexes recomposes the card with the new dimming. Tapping the image sends a
 * project-id navigation action through onClickItem.
 */
package com.eltedor.domashniy.presentation.screens.home.dependent

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.common.components.widgets.slider.UiDataSliderItem

/**
 * index must use the same numbering as visibleState; for example, index 3 with visible [1, 2]
 * renders at half opacity.
 */
@Composable
fun UiWidgetSliderItem(
    sliderWidget: UiDataSliderItem,
    index: Int,
    onClickItem: OnClickItem,
    visibleState: State<List<Int>>,
    isPhone: Boolean,
) {
    // Height stays 350dp on both layouts; only the width switches, 280dp on phones and 694dp
    // otherwise, and the image fills this box.
    Box(
        modifier = Modifier
            .width(
                if (isPhone) 280.dp
                else 694.dp
            )
            .height(350.dp)
            // Items outside the visible range are dimmed
            .alpha(if (index !in visibleState.value) 0.5f else 1f),
        contentAlignment = Alignment.TopStart
    ) {
        // If images is null, the painter gets no model, but the border and placeholder background
        // still show. The click handler sits on the image, not the outer Box. clip comes before
        // border and background so both follow the 16dp corners.
        Image(
            painter = rememberAsyncImagePainter(
                sliderWidget.images
                    ?.getImage(if (isPhone) ImageType.SMALL_PICTURE else ImageType.TABLET_PICTURE)
            ),
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .clip(shape = RoundedCornerShape(size = 16.dp))
                .border(
                    width = 1.dp,
                    color = colorResource(id = R.color.black_5),
                    shape = RoundedCornerShape(size = 16.dp)
                )
                .background(color = colorResource(id = R.color.placeholderColor))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true),
                    onClick = {
                        onClickItem.onItemClick(
                            NavigationItem.NavigationProjectIdAction(id = sliderWidget.projectId)
                        )
                    }
                ),
            contentScale = ContentScale.Crop
        )

        // No badge is composed when badge is null. Otherwise it sits top-right inside 8dp/5dp
        // padding and is drawn over the image because it comes later in the Box.
        sliderWidget.badge?.let { badge ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 5.dp)
                    .align(Alignment.TopEnd)
                    .clip(shape = RoundedCornerShape(size = 6.dp))
                    .background(color = colorResource(id = R.color.branding_70)),
                contentAlignment = Alignment.TopStart
            ) {
                // The badge text is upper-cased before display, so "new" shows as "NEW".
                Text(
                    text = badge.uppercase(),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(start = 6.dp, top = 3.dp, end = 6.dp, bottom = 5.dp),
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
