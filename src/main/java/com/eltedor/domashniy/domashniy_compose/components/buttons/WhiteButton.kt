/*
 * Two Compose pill buttons share one layout: a centered row with an optional leading icon, an
 * uppercased bold label and an optional trailing icon, 32dp tall only when the banner type is
 * SMALL and compact is true, and 40dp otherwise. WhiteButton fills the large theme shape with
 * white and uses a pink label. TranslucentButton layers a faint white fill, then a gradient
 * outline from a private drawWithCache modifier, then a clip to the extra-medium shape. In both,
 * rippleClickable comes after clip, so anything it draws is clipped to the shape.
 */
package com.eltedor.domashniy.domashniy_compose.components.buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.data.dto.widgets.BannerAnnounceType
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13

@Composable
fun WhiteButton(
    text: String,
    modifier: Modifier,
    compact: Boolean,
    bannerAnnounceType: BannerAnnounceType,
    leadingIcon: @Composable (() -> Unit) = {},
    trailingIcon: @Composable (() -> Unit) = {},
    onClick: () -> Unit
) {
    // The caller's modifier comes first, so its padding sits outside the fill. With SMALL and
    // compact=false the height is 40dp; with compact=true it is 32dp.
    Row(
        modifier = modifier
            .then(
                if (bannerAnnounceType == BannerAnnounceType.SMALL && compact)
                    Modifier.height(32.dp) else Modifier.height(40.dp)
            )
            .background(AppTheme.colors.white, AppTheme.shapes.large)
            .clip(AppTheme.shapes.large)
            .rippleClickable { onClick() },
        horizontalArrangement = Arrangement.spacedBy(15.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon slots default to empty lambdas that place nothing, so spacedBy(15dp) adds a gap
        // only next to icons that are actually emitted.
        leadingIcon()
        Text(
            text.uppercase(),
            style = AppTheme.typography.bold.size13(color = AppTheme.colors.pink100)
        )
        trailingIcon()
    }
}

@Composable
fun TranslucentButton(
    text: String,
    modifier: Modifier,
    compact: Boolean,
    bannerAnnounceType: BannerAnnounceType,
    leadingIcon: @Composable (() -> Unit) = {},
    trailingIcon: @Composable (() -> Unit) = {},
    onClick: () -> Unit
) {
    // The fill and both border colors come from this one white at different alphas: 0.22 for the
    // fill, 0.1 for the base and 0.7 for the highlight.
    val textColor = AppTheme.colors.white
    val shape = AppTheme.shapes.extraMedium

    // The outline radius is passed as a fixed 10dp rather than read from the shape.
    Row(
        modifier = modifier
            .then(
                if (bannerAnnounceType == BannerAnnounceType.SMALL && compact)
                    Modifier.height(32.dp) else Modifier.height(40.dp)
            )
            .background(textColor.copy(alpha = 0.22f), shape)
            .translucentButtonBorder(
                cornerRadius = 10.dp,
                baseColor = textColor.copy(alpha = 0.1F),
                highlightColor = textColor.copy(alpha = 0.7F)
            )
            .clip(shape)
            .rippleClickable { onClick() },
        horizontalArrangement = Arrangement.spacedBy(15.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leadingIcon()
        Text(
            text.uppercase(),
            style = AppTheme.typography.bold.size13(color = AppTheme.colors.lightTxt100)
        )
        trailingIcon()
    }
}

// Draws a 1dp rounded outline over the content with a diagonal highlight gradient.
private fun Modifier.translucentButtonBorder(
    cornerRadius: Dp,
    baseColor: Color,
    highlightColor: Color
) = drawWithCache {
    // At a density of 2, the stroke is 2px and halfStroke is 1px. A 255dp row is 510px wide, so
    // the outline is 508px wide and starts at 1px, keeping the centered stroke fully inside the
    // bounds.
    val strokeWidth = 1.dp.toPx()
    val halfStroke = strokeWidth / 2
    val radius = cornerRadius.toPx()
    val borderSize = Size(size.width - strokeWidth, size.height - strokeWidth)
    // Start and end differ only slightly in x. At 510px wide they are 336.6 and 326.4, so the
    // bands run almost horizontally. The bright 0.64 stop fades back to base at both the top and
    // the bottom edges.
    val brush = Brush.linearGradient(
        0.0f to baseColor,
        0.64f to highlightColor,
        1.0f to baseColor,
        start = Offset(size.width * 0.66f, 0f),
        end = Offset(size.width * 0.64f, size.height)
    )
    // The brush and sizes are built once per size change in the cache block. Drawing the content
    // first puts the outline on top of it.
    onDrawWithContent {
        drawContent()
        drawRoundRect(
            brush = brush,
            topLeft = Offset(halfStroke, halfStroke),
            size = borderSize,
            cornerRadius = CornerRadius(radius, radius),
            style = Stroke(width = strokeWidth),
        )
    }
}

@Preview
@Composable
private fun PreviewButton() {
    // The preview shows the 40dp translucent and the 32dp compact white variant at the same 255dp
    // width.
    Column(modifier = Modifier, verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        TranslucentButton(
            "Смотреть с начала",
            modifier = Modifier
                .padding(16.dp)
                .width(255.dp), compact = false, bannerAnnounceType = BannerAnnounceType.SMALL, onClick = {})
        WhiteButton(
            "Смотреть с начала",
            modifier = Modifier
                .padding(16.dp)
                .width(255.dp), compact = true, bannerAnnounceType = BannerAnnounceType.SMALL, onClick = {})
    }
}
