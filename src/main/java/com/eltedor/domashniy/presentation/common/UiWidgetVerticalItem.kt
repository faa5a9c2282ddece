/*
 * A data class for one tappable vertical card in a widget: a full-size image with an optional text
 * badge in its top-right corner. Both of its sizing overrides call one private composable and pass
 * it a fixed width and height. A tap hands a project-id navigation action, built from the item's
 * id, to the supplied click handler.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetImageVerticalItem
import com.eltedor.domashniy.presentation.common.data.UiImages

data class UiWidgetVerticalItem(
    override val id: String,
    override val images: UiImages?,
    val badge: String?
) : BaseWidgetImageVerticalItem() {
    /**
     * The default card is 150 by 213 dp. That is close to the 5:7 photo format noted below, since
     * a width of 150 would give 210 at exactly 5:7.
     */
    @Composable
    override fun ApplyWidgetDefaultItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel
    ) = ApplyWidgetVerticalItemCompose(onClickItem, 150.dp, 213.dp)

    /**
     * The tablet card is slightly larger at 158 by 224 dp, which keeps roughly the same
     * proportion.
     */
    @Composable
    override fun ApplyWidgetTabletItemCompose(
        isPhone: Boolean,
        onClickItem: OnClickItem,
        viewModel: BaseViewModel
    ) = ApplyWidgetVerticalItemCompose(onClickItem, 158.dp, 224.dp)

    @Composable
    private fun ApplyWidgetVerticalItemCompose(onClickItem: OnClickItem, width: Dp, height: Dp) {
        // The interaction source is remembered so the same instance survives recomposition. The
        // bounded ripple stays inside the card's width and height.
        Box(
            modifier = Modifier
                .width(width)
                .height(height)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true),
                    onClick = { onClickItem.onItemClick(NavigationItem.NavigationProjectIdAction(id)) },
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The painter is keyed on the image that the images object returns for
            // ImageType.UNDEFINED, or on null when images is absent. Until a picture is drawn, the
            // placeholder background shows through. FillBounds stretches the picture to the card's
            // size, ignoring its own aspect ratio.
            val painter = rememberAsyncImagePainter(images?.getImage(ImageType.UNDEFINED))

            //Фотография - по формату 5х7
            Image(
                painter = painter,
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(12.dp))
                    //закругления и рамка фотографии
                    .border(1.dp, colorResource(R.color.black_5), RoundedCornerShape(12.dp))
                    .background(color = colorResource(R.color.placeholderColor)),
                contentScale = ContentScale.FillBounds
            )

            //метка
            if (badge != null)
                // The padding comes before the clip and the background. The 8 and 5 dp therefore
                // act as a transparent margin from the card's top-right edges, and only the inner
                // area gets the rounded branded fill.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 8.dp, vertical = 5.dp)
                        .align(Alignment.TopEnd)
                        .clip(RoundedCornerShape(6.dp))
                        .background(color = colorResource(R.color.branding_70)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Kotlin's uppercase() does not depend on the device locale. The padding after
                    // the alignment sets the space inside the badge fill, with 5 dp below the text
                    // against 3 dp above it.
                    Text(
                        text = badge.uppercase(),
                        modifier = Modifier
                            .align(alignment = Alignment.Center)
                            .padding(start = 6.dp, top = 3.dp, end = 6.dp, bottom = 5.dp),
                        style = MaterialTheme.typography.labelSmall
                    )
                }
        }
    }
}
