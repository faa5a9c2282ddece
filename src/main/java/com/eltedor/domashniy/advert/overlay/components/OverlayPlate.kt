/*
 * Draws a one-line text label on a rounded, semi-transparent dark plate with a faint light
 * outline, for laying over other content. The caller's modifier comes first in the chain, so any
 * size or position it sets applies outside the plate's own background, border and padding.
 */
package com.eltedor.domashniy.advert.overlay.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14

@Composable
fun OverlayPlate(
    text: String,
    modifier: Modifier = Modifier,
) {
    // Background and border come before padding, so both fill the padded area. heightIn then sets
    // a 32dp minimum for the content inside the padding, which makes the plate at least 32 + 8 + 8
    // = 48dp tall.
    val finalModifier = modifier
        .background(
            color = AppTheme.colors.black.copy(alpha = 0.45f),
            shape = RoundedCornerShape(8.dp),
        )
        .border(
            width = 1.dp,
            color = AppTheme.colors.white.copy(alpha = 0.15f),
            shape = RoundedCornerShape(8.dp),
        )
        .padding(8.dp)
        .heightIn(32.dp)
    Box(
        modifier = finalModifier,
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = AppTheme.colors.pink100,
            style = AppTheme.typography.medium.size14(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Preview
@Composable
private fun OverlayPlatePreview() {
    OverlayPlate(
        text = "На сайт рекламодателя",
    )
}
