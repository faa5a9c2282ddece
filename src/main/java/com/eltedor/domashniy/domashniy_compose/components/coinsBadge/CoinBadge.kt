/*
 * Draws a coin-count pill: a gradient-filled rounded row holding the formatted value, with a
 * round, gradient-bordered coin icon laid over its right end. Both children sit in one Box, the
 * row aligned to the start and the icon to the end, so the Box takes the width of the wider child,
 * normally the row.
 */
package com.eltedor.domashniy.domashniy_compose.components.coinsBadge

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size11

@Composable
fun CoinBadge(value: String, modifier: Modifier = Modifier) {
    Box(modifier = modifier) {
        // Padding is applied before background, so the gradient is inset 2dp top and bottom and
        // stops 3dp short of the right edge; the 24dp icon at CenterEnd then covers the last 21dp
        // of the gradient, i.e. the 20dp spacer plus 1dp of text area.
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .heightIn(min = 25.dp)
                .padding(vertical = 2.dp)
                .padding(end = 3.dp)
                .background(AppTheme.gradients.contestBanner, AppTheme.shapes.medium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The value is passed as the format argument of the coins_badge_value string, and the
            // 24dp minimum width keeps a one-digit value from shrinking the pill.
            Text(
                text = stringResource(R.string.coins_badge_value, value),
                modifier = Modifier
                    .widthIn(min = 24.dp)
                    .padding(start = 7.dp, end = 2.dp, bottom = 3.dp),
                color = AppTheme.colors.lightTxt100,
                style = AppTheme.typography.bold.size11(),
            )
            // Keeps the text clear of the icon that overlaps this end of the row.
            Spacer(modifier = Modifier.width(20.dp))
        }
        // The CircleShape clip also trims the filled icon to the circle inside the 1dp gradient
        // border.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(24.dp)
                .clip(CircleShape)
                .border(
                    width = 1.dp,
                    brush = AppTheme.gradients.contestDeshkaBorder,
                    shape = CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription leaves the icon out of accessibility output, so only the
            // text announces the value.
            Icon(
                painter = painterResource(R.drawable.ic_deshka),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                tint = AppTheme.colors.white
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    // Sample value for the design preview only.
    CoinBadge("200")
}
