/*
 * Draws a bordered, rounded button that shows an uppercased "all TV program" label and calls the
 * given lambda on click. The caller's modifier comes first in the chain and sets the size, because
 * the button has none of its own. The preview shows it as a wide strip and as a tile.
 */
package com.eltedor.domashniy.presentation.screens.tv.components.live

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.domashniy_compose.theme.appColor

@Composable
fun AllTvProgramButton(modifier: Modifier, onClick: () -> Unit) {

    // One shape value is shared by the border and the clip so their corners match.
    val shape = RoundedCornerShape(12.dp)
    // Remembered so the same interaction source survives recomposition and the ripple state is not
    // lost.
    val interactionSource = remember { MutableInteractionSource() }
    // The clip comes before clickable, so the bounded ripple is cut to the rounded corners instead
    // of filling a square.
    Box(
        modifier = modifier
            .border(
                width = 1.dp,
                color = appColor.light_branding,
                shape = shape,
            )
            .clip(shape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true
                ),
                onClick = onClick
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The resource text is uppercased at runtime, so it may be stored in any case.
        Text(
            text = stringResource(id = R.string.all_tv_program).uppercase(),
            color = appColor.branding,
            style = TypographyApp.bold.size13
        )
    }
}

@Preview
@Composable
private fun PreviewButton() {
    val space = 20.dp
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Full width with a fixed height of 42 dp shows the label centered in a thin strip.
        AllTvProgramButton(modifier = Modifier
            .fillMaxWidth()
            .height(42.dp),
            onClick = {})
        Spacer(modifier = Modifier.height(space))
        // A 178 by 105 dp box checks that the centered label still fits a tile shape.
        AllTvProgramButton(
            modifier = Modifier.size(178.dp, 105.dp),
            onClick = {})

    }
}
