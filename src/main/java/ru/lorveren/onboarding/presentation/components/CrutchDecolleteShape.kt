/*
 * Draws the same notched top edge as the full-height neckline shape, but closes the outline at
 * width × aspectRatio instead of at the bottom of the given size, so size.height is never read.
 * The filled area is a band decolleteHeight tall. Because the notch tip reaches containerHeight,
 * the band splits into two pieces that touch at the horizontal centre.
 */
package ru.lorveren.onboarding.presentation.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * Фигура с декольте, которая заканчивается на высоте containerHeight,
 * а не на нижней границе size.
 */
class CrutchDecolleteShape(private val aspectRatio: Float = 1f): Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val decolleteRadius = with(density) { 84.dp.toPx() }
        val decolleteHeight = with(density) { 39.dp.toPx() }

        val w = size.width
        // Example: with aspectRatio 1, a width of 400px and density 2, containerHeight is 400 and
        // decolleteHeight is 78px, so the band spans y 322 to 400 and the notch spans x 116 to
        // 284.
        val containerHeight = w * aspectRatio

        val path = androidx.compose.ui.graphics.Path().apply {
            reset()

            moveTo(0f, containerHeight - decolleteHeight)

            moveTo((w / 2) - decolleteRadius / 2, containerHeight - decolleteHeight)

            cubicTo(
                (w / 2) - decolleteRadius / 2,  containerHeight - decolleteHeight,
                w / 2, containerHeight - decolleteHeight,
                w / 2, containerHeight,
            )

            cubicTo(
                w / 2, containerHeight,
                w / 2, containerHeight - decolleteHeight,
                (w / 2) + decolleteRadius / 2, containerHeight - decolleteHeight,
            )

            lineTo(w, containerHeight - decolleteHeight)
            // The bottom edge stays at containerHeight; any part of the layout below it lies
            // outside the outline.
            lineTo(w, containerHeight)

            lineTo(0f, containerHeight)
            lineTo(0f, containerHeight - decolleteHeight)
            close()
        }
        return Outline.Generic(path)
    }
}
