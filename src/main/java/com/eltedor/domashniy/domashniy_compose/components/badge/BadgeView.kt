/*
 * Draws small pill-shaped labels over text. Four public composables each pick a fill from the app
 * theme and pass it to one of two private BadgeContent overloads, which Kotlin chooses by whether
 * a Brush or a Color is given. Both overloads uppercase the title and draw it bold at size 12 in a
 * light text color on the theme's medium shape.
 */
package com.eltedor.domashniy.domashniy_compose.components.badge

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12

@Composable
fun BadgeView(
    modifier: Modifier = Modifier,
    text: String
) {
    BadgeContent(
        modifier = modifier,
        title = text,
        color = AppTheme.colors.pink100
    )
}

@Composable
fun StoriesBadgeView(
    modifier: Modifier = Modifier,
    text: String
) {
    BadgeContent(
        modifier = modifier,
        title = text,
        brush = AppTheme.gradients.storiesBadgeBrush
    )
}

/**
 * The default title is read from string resources when the composable runs, so it follows the
 * device locale, but a caller may pass any other text.
 */
@Composable
fun BadgeViewPaid(
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.paid)
) {
    BadgeContent(
        modifier = modifier,
        title = title,
        brush = AppTheme.gradients.badgePaid
    )
}

@Composable
fun BadgePremiere(
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.premiere)
) {
    BadgeContent(
        modifier = modifier,
        title = title,
        brush = AppTheme.gradients.premiere,
    )
}

@Composable
private fun BadgeContent(
    modifier: Modifier,
    title: String,
    brush: Brush
) {
    // Background comes before padding so the fill spans the 8dp by 5dp inset around the text; in
    // the reverse order the fill would cover only the glyph area.
    Text(
        modifier = modifier
            .background(brush,  AppTheme.shapes.medium)
            .padding(horizontal = 8.dp, vertical = 5.dp),
        text = title.uppercase(),
        style = AppTheme.typography.bold.size12(AppTheme.colors.lightTxt100)
    )
}

/**
 * This is the solid-color twin of the brush overload, and only BadgeView calls it.
 */
@Composable
private fun BadgeContent(
    modifier: Modifier,
    title: String,
    color: Color
) {
    Text(
        modifier = modifier
            .background(color,  AppTheme.shapes.medium)
            .padding(horizontal = 8.dp, vertical = 5.dp),
        text = title.uppercase(),
        style = AppTheme.typography.bold.size12(AppTheme.colors.lightTxt100)
    )
}
