/*
 * Renders a clickable story poster. A clipped box loads the image from model through the caller's
 * Coil ImageLoader and shows a placeholder drawable while loading or after a failed load. When
 * isPremium is true, a premium badge is overlaid in the top-right corner. The caller's modifier
 * sets size and position; clipping and click handling are chained onto it.
 */
package com.eltedor.domashniy.domashniy_compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil3.ImageLoader
import coil3.compose.SubcomposeAsyncImage
import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable

/**
 * contentDescription reaches only the Image in whichever slot is showing, so it is exposed once.
 * The contentScale parameter governs those slot images, while the async image itself stays on
 * Crop.
 */
@Composable
fun StoriesPosterView(
    model: String?,
    isPremium: Boolean,
    imageLoader: ImageLoader,
    contentDescription: String? = null,
    clipShape: Shape,
    contentScale: ContentScale = ContentScale.Crop,
    onClickItem: () -> Unit,
    modifier: Modifier,
) {


    // Clipping comes before rippleClickable, so the ripple is bounded by clipShape as well as the
    // content.
    Box(
        modifier = modifier
            .clip(clipShape)
            .rippleClickable(onClickItem),
        contentAlignment = Alignment.TopStart
    ) {
        // The image fills the box, and its loading and error slots use the same placeholder, so
        // the poster's area never collapses before a picture exists.
        SubcomposeAsyncImage(
            model = model,
            contentDescription = null,
            imageLoader = imageLoader,
            modifier = Modifier
                .fillMaxSize(),
            loading = {
                Image(
                    painter = painterResource(R.drawable.placeholder_stories),
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale
                )
            },
            success = {
                Image(
                    painter = it.painter,
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale
                )
            },
            error = {
                Image(
                    painter = painterResource(R.drawable.placeholder_stories),
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale
                )
            },
            contentScale = ContentScale.Crop,
        )

        // The badge is declared after the image, so it draws on top of it. It aligns TopEnd,
        // overriding the box's TopStart default.
        if (isPremium) {
            Image(
                painter = painterResource(R.drawable.ic_stories_premium),
                contentDescription = null,
                modifier = Modifier.align(
                    Alignment.TopEnd
                )
            )
        }
    }
}
