/*
 * Draws a rounded TV poster tile from an image URL, with optional overlays stacked in a Box over
 * the image: a dark dim, a light wash, a centered live label, and a bottom gradient with an
 * episode caption. Flags passed by the caller choose which overlays appear. Clipping is applied to
 * the caller's modifier first, and the click handling is attached after it through modifyIf.
 */
package com.eltedor.domashniy.presentation.screens.tv.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.domashniy_compose.theme.appColor

/**
 * The caller's modifier sets the tile size. No size is applied here, so with an unsized modifier
 * the fillMaxSize layers have only the Image's own measured size to fill.
 */
@Composable
fun PosterLive(
    modifier: Modifier,
    image: String?,
    isLive: Boolean,
    series: String? = null,
    season: String? = null,
    isBlackout: Boolean = false,
    isNextProject: Boolean = false,
    onClick: () -> Unit,
) {
    // The same remembered interaction source is reused across recompositions, so press state
    // persists while the poster is recomposed.
    val interactionSource = remember { MutableInteractionSource() }
    val indication: Indication =
        ripple(bounded = true)

    // The clip comes before the clickable in the chain, so the bounded ripple and every overlay
    // are cut to the 12.dp rounded corners.
    val clipModifier = modifier.clip(shape = RoundedCornerShape(12.dp))

    // The lambda is remembered with onClick as a key, so passing a new onClick instance rebuilds
    // it and the clickable always calls the latest handler.
    val clickModifier: (Modifier) -> Modifier =
        remember(interactionSource, indication, onClick) {
            {
                it.then(
                    Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = indication,
                        onClick = { onClick() }
                    )
                )
            }
        }

    // The poster is clickable only when it is not the next project
    Box(
        clipModifier.modifyIf(!isNextProject, clickModifier),
        contentAlignment = Alignment.TopStart
    ) {
        // This is the first child, so every later child in the Box is drawn over it, in
        // declaration order.
        Image(
            rememberAsyncImagePainter(model = image),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // The 60% black layer is independent of isNextProject, so both washes stack if both flags
        // are set.
        if (isBlackout) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(appColor.black.copy(alpha = 0.6f))
            )
        }

        // The 60% white wash goes with the non-clickable state applied to the Box above.
        if (isNextProject) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(appColor.white.copy(alpha = 0.6f))
            )
        }

        // The live label is drawn above both washes and below the gradient caption.
        if (isLive) {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = stringResource(id = R.string.now_live),
                color = appColor.white,
                style = TypographyApp.semiBold.size14
            )
        }
        // The caption needs both series and season to be non-blank. With only one of them set,
        // neither the gradient nor the text is drawn.
        if (series.isNullOrBlank().not()) {
            if (season.isNullOrBlank().not()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(
                                    appColor.transparent,
                                    appColor.black.copy(alpha = 0.5f)
                                )
                            )
                        )
                )

                // For series "1" and season "2", the text reads "1 <series string> 2 <season
                // string>", cut to one line with an ellipsis.
                Text(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(8.dp),
                    text = "${series} ${stringResource(id = R.string.series)} ${season} ${
                        stringResource(id = R.string.season)
                    }",
                    color = appColor.white,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TypographyApp.semiBold.size14
                )
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun PreviewPosterLive() {
    // The preview has a null image, so only the gradient and a caption built from "1" and "2" are
    // visible on a 140×80 dp tile.
    PosterLive(
        modifier = Modifier.size(140.dp, 80.dp),
        image = null,
        isLive = false,
        series = "1",
        season = "2",
        isBlackout = false,
        onClick = {}
    )
}
