/*
 * Draws the ic_dom drawable as a Material3 Icon tinted with the given color, with no content
 * description, so accessibility services do not announce it.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import ru.lorveren.domashniy.feature.profile.R

@Composable
fun DomIcon(color: Color) {
    Icon(
        painter = painterResource(R.drawable.ic_dom),
        contentDescription = null,
        tint = color
    )
}
