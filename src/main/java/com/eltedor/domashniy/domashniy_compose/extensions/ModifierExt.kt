package com.eltedor.domashniy.domashniy_compose.extensions

import androidx.compose.foundation.clickable
import androidx.compose.material3.ripple
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Adds [modify] only when [condition] holds. The block starts from an empty Modifier, so
 * `{ fillMaxWidth() }` and `{ Modifier.fillMaxWidth() }` both append just that element.
 */
fun Modifier.modifyIf(condition: Boolean, modify: Modifier.() -> Modifier): Modifier =
    if (condition) then(Modifier.modify()) else this

/** Clickable with the material ripple as its indication. */
fun Modifier.rippleClickable(onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = ripple(), onClick = onClick)

/** Clickable with no indication at all. */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, onClick = onClick)

/**
 * Draws a shadow of [color] at [alpha] behind the content: a rounded rectangle of the content's
 * size with corners of [borderRadius], blurred by [shadowRadius] plus [blurRadius] and moved by
 * [offsetX] and [offsetY].
 */
fun Modifier.coloredShadow(
    color: Color,
    alpha: Float = 0.2f,
    borderRadius: Dp = 0.dp,
    shadowRadius: Dp = 20.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    blurRadius: Dp = 0.dp
): Modifier = drawBehind {
    val shadowColor = color.copy(alpha = alpha).toArgb()
    val transparent = color.copy(alpha = 0f).toArgb()
    drawIntoCanvas {
        val paint = android.graphics.Paint()
        paint.color = transparent
        paint.setShadowLayer((shadowRadius + blurRadius).toPx(), offsetX.toPx(), offsetY.toPx(), shadowColor)
        it.nativeCanvas.drawRoundRect(
            0f, 0f, size.width, size.height, borderRadius.toPx(), borderRadius.toPx(), paint
        )
    }
}

/**
 * Widens the element by [sides] on each side beyond its parent's width, so it reaches across the
 * parent's horizontal padding; it stays centred on the parent.
 */
fun Modifier.fillWidthOfParent(sides: Dp): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(
        constraints.copy(maxWidth = constraints.maxWidth + (sides * 2).roundToPx())
    )
    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
}
