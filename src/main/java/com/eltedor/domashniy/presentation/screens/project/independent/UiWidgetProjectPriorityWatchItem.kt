/*
 * Renders one clickable video preview card with an optional heading: the phone layout stacks the
 * heading above a full-width card, and the tablet layout places a fixed-width card beside it. Both
 * layout overrides delegate to one private card builder. That builder loads the preview image
 * asynchronously, overlays the duration badge when one is set, and turns a tap into a player-link
 * navigation action.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetImageTimedItem
import com.eltedor.domashniy.presentation.common.data.UiImages

/**
 * Title is optional and only decides whether a heading is drawn; playerLink is the only value
 * handed to navigation on tap.
 */
data class UiWidgetProjectPriorityWatchItem(
    override val id: String,
    override val images: UiImages?,
    override val duration: String?,
    val title: String? = null,
    val playerLink: String,
) : BaseWidgetImageTimedItem() {
    /**
     * Phone variant: heading first, then the card, all inset 16 dp from both sides.
     */
    @Composable
    override fun ApplyWidgetDefaultItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel
    ) {
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            if (title != null) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(modifier = Modifier.height(16.dp))
            }

            // Width follows the screen while height stays fixed at 190 dp, so Crop scaling trims
            // the image differently per device width.
            ApplyPriorityWatchItem(
                onClickItem = onClickItem,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(190.dp)
            )
        }

    }

    /**
     * Tablet variant: a fixed 343 by 190 dp card on the left with the heading vertically centred
     * to its right.
     */
    @Composable
    override fun ApplyWidgetTabletItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ApplyPriorityWatchItem(
                onClickItem = onClickItem,
                modifier = Modifier
                    .width(343.dp)
                    .height(190.dp)
            )
            // This gap is added even when title is null, so the card always keeps 24 dp of
            // trailing space.
            Spacer(Modifier.width(24.dp))
            if (title != null) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

    }

    /**
     * Shared card builder; the caller's modifier sets the outer size, and the whole box is the tap
     * target.
     */
    @Composable
    private fun ApplyPriorityWatchItem(
        modifier: Modifier,
        onClickItem: OnClickItem,
    ) {
        // Remembering the interaction source keeps the same instance across recompositions, so
        // press state and the ripple survive redraws.
        Box(
            modifier = modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        bounded = true
                    ),
                    onClick = {
                        onClickItem.onItemClick(

                            NavigationItem.NavigationPlayerLinkAction(playerLink)
                        )
                    }
                )
        ) {
            // The local modifier shadows the parameter. Clipping comes before border and
            // background so both follow the 16 dp rounded corners. The placeholder colour shows
            // wherever the image has not drawn.
            val modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(16.dp))
                .border(1.dp, color = colorResource(R.color.black_5), RoundedCornerShape(16.dp))
                .background(colorResource(R.color.placeholderColor))

            // Asks for the UNDEFINED image type; when images is null the safe call passes null to
            // the painter.
            val painter = rememberAsyncImagePainter(images?.getImage(ImageType.UNDEFINED))
            Image(
                painter = painter,
                contentDescription = "",
                modifier = modifier,
                contentScale = ContentScale.Crop
            )

            // Declared after the image, so the Box draws the badge on top of it, anchored
            // bottom-right 6 dp in and 9 dp up.
            if (duration != null) {
                Box(
                    modifier = Modifier
                        .padding(horizontal = 6.dp, vertical = 9.dp)
                        .align(Alignment.BottomEnd)
                        .clip(RoundedCornerShape(4.dp))
                        .background(
                            color = colorResource(R.color.black_50)
                        )
                ) {
                    // Uneven vertical padding (3 dp top, 5 dp bottom) sits inside the 4 dp rounded
                    // background.
                    Text(
                        text = duration,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(start = 6.dp, end = 6.dp, top = 3.dp, bottom = 5.dp),
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}
