/*
 * Shows the skip label on an OverlayPlate, or, when the plate is hidden, an empty box as wide as
 * the measured label text, so nearby layout keeps about the same horizontal room either way.
 */
package com.eltedor.domashniy.advert.overlay.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.rememberTextMeasurer

import com.eltedor.domashniy.advert.R
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14

@Composable
fun SkipOverlayPlate(
    showPlate: Boolean,
    modifier: Modifier = Modifier,
) {
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val text = stringResource(R.string.skip)
    // Measured with the same style OverlayPlate uses and converted from pixels to dp; this is the
    // text width only, without the plate's 8dp padding on each side.
    val width = density.run {
        textMeasurer
            .measure(text = text, style = AppTheme.typography.medium.size14())
            .size.width.toDp()
    }
    if (showPlate) {
        OverlayPlate(text, modifier)
    } else {
        // Keeps the space the plate text would take while the plate is hidden
        Box(modifier = modifier.width(width))
    }
}
