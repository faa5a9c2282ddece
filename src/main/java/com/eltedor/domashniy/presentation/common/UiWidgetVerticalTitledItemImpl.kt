/*
 * Draws a clickable poster card, an image with an optional badge in its top corner and a title
 * below it, for a horizontal row of items. Two composables build the same tree at different sizes:
 * a clickable Column holding a Box (image plus badge overlay), an 8dp spacer and the title text.
 * Tapping anywhere on the card sends a NavigationProjectIdAction carrying this item's id to the
 * OnClickItem callback. The picture comes from the images field, asked for ImageType.UNDEFINED,
 * and is loaded asynchronously through Coil.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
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
import com.eltedor.domashniy.presentation.common.base.BaseWidgetImageTitledVerticalItem
import com.eltedor.domashniy.presentation.common.data.UiImages

/**
 * Общий вертикальный элемент - изображение и текст
 */
data class UiWidgetVerticalTitledItemImpl(
    override val id: String,
    override val images: UiImages?,
    override val title: String?,
    val badge: String?
) : BaseWidgetImageTitledVerticalItem() {

    /**
     * Default (phone) layout: the card is 150dp wide and the image is 150 by 213dp. The isPhone
     * flag and viewModel do not change what is drawn here.
     */
    @Composable
    override fun ApplyWidgetDefaultItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel,
    ) {
        // The clickable modifier sits on the whole Column, so the image and title share one tap
        // target. The interaction source is remembered so it survives recomposition, and the
        // bounded ripple stays within the card's bounds.
        Column(
            modifier = Modifier
                .width(150.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true),
                    onClick = { onClickItem.onItemClick(NavigationItem.NavigationProjectIdAction(id)) }
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The Box stacks the badge over the image: children default to the top-left corner,
            // and the badge aligns itself to TopEnd.
            Box(contentAlignment = Alignment.TopStart) {
                // A null images value gives Coil a null model instead of an image source.
                val painter = rememberAsyncImagePainter(images?.getImage(ImageType.UNDEFINED))

                // clip comes before background, so the placeholder colour is cut to the 12dp
                // rounded corners, and the border uses the same shape so its outline follows them.
                // FillBounds stretches the picture to exactly 150 by 213dp, ignoring its own
                // aspect ratio.
                Image(
                    painter = painter, contentDescription = "",
                    modifier = Modifier
                        .height(213.dp)
                        .width(150.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .border(
                            width = 1.dp,
                            color = colorResource(id = R.color.black_5),
                            shape = RoundedCornerShape(12.dp)
                        ).background(colorResource(R.color.placeholderColor))
                    ,
                    contentScale = ContentScale.FillBounds
                )
                // The badge is drawn only when badge is non-null. padding comes before clip and
                // background, so the coloured chip sits 8dp in from the right edge and 5dp down
                // from the top of the image instead of touching its corner.
                badge?.let {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 5.dp)
                            .align(Alignment.TopEnd)
                            .clip(RoundedCornerShape(6.dp))
                            .background(colorResource(R.color.branding_70)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The inner padding (6dp on the sides, 3dp on top, 5dp at the bottom) sets
                        // the chip's size around the uppercased label.
                        Text(
                            text = it.uppercase(),
                            modifier = Modifier.align(Alignment.Center)
                                .padding(start = 6.dp, end = 6.dp, top = 3.dp, bottom = 5.dp),
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }
            // Fixed 8dp gap between the image and the title.
            Spacer(modifier = Modifier.height(8.dp))
            // defaultMinSize reserves at least 36dp of height, so cards with short or missing
            // titles keep the same height as their neighbours. Longer titles are cut after two
            // lines.
            Text(
                text = title ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 36.dp)
                    .padding(horizontal = 8.dp),
                style = MaterialTheme.typography.titleMedium,
                maxLines = 2
            )

        }
    }

    /**
     * Tablet layout: the tree, click action and badge logic are the same as the default one. Only
     * the sizes differ: the card is 158dp wide and the image is 158 by 224dp.
     */
    @Composable
    override fun ApplyWidgetTabletItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel
    ) {
        Column(
            modifier = Modifier
                .width(158.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true),
                    onClick = { onClickItem.onItemClick(NavigationItem.NavigationProjectIdAction(id)) }
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                val painter = rememberAsyncImagePainter(images?.getImage(ImageType.UNDEFINED))

                // Same modifier order as the phone image, so corners, border and placeholder
                // behave identically at the larger size.
                Image(
                    painter = painter, contentDescription = "",
                    modifier = Modifier
                        .height(224.dp)
                        .width(158.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .border(
                            width = 1.dp,
                            color = colorResource(id = R.color.black_5),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .background(colorResource(R.color.placeholderColor))
                    ,
                    contentScale = ContentScale.FillBounds
                )
                // Same badge inset and chip styling as in the phone layout.
                badge?.let {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 5.dp)
                            .align(Alignment.TopEnd)
                            .clip(RoundedCornerShape(6.dp))
                            .background(colorResource(R.color.branding_70)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = it.uppercase(),
                            modifier = Modifier.align(Alignment.Center)
                                .padding(start = 6.dp, end = 6.dp, top = 3.dp, bottom = 5.dp),
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Same title rules as the phone card: at least 36dp tall and at most two lines.
            Text(
                text = title ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 36.dp)
                    .padding(horizontal = 8.dp),
                style = MaterialTheme.typography.titleMedium,
                maxLines = 2
            )

        }
    }
}
