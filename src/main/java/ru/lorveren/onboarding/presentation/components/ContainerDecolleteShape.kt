/*
 * Builds an outline whose flat top edge lies decolleteHeight above width × aspectRatio. In the
 * middle, that edge dips in a centred notch down to width × aspectRatio, and the shape then runs
 * to the bottom of the given size. Two cubic curves form the notch and meet at its lowest point in
 * the horizontal centre. Straight lines then trace the right side, the bottom and the left side.
 */
package ru.lorveren.onboarding.presentation.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class ContainerDecolleteShape(
    private val aspectRatio: Float = 1f
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Both sizes are fixed in dp and converted with the given density, so the notch keeps its
        // physical size on every screen; the notch spans decolleteRadius in width, not twice it.
        val decolleteRadius = with(density) { 84.dp.toPx() }
        val decolleteHeight = with(density) { 39.dp.toPx() }

        val w = size.width
        val h = size.height
        val containerHeight = w * aspectRatio

        val path = androidx.compose.ui.graphics.Path().apply {
            reset()
            moveTo(0f, containerHeight - decolleteHeight)

            // Example: w = 360px, aspectRatio 1 and density 1 give containerHeight 360, a top edge
            // at y 321, and a notch from x 138 to 222 with its tip at (180, 360).
            moveTo((w / 2) - (decolleteRadius / 2), containerHeight - decolleteHeight)

            cubicTo(
                (w / 2) - (decolleteRadius / 2),
                containerHeight - decolleteHeight,
                w / 2,
                containerHeight - decolleteHeight,
                w / 2,
                containerHeight,
            )

            cubicTo(
                w / 2,
                containerHeight,
                w / 2,
                containerHeight - decolleteHeight,
                (w / 2) + (decolleteRadius / 2),
                containerHeight - decolleteHeight,
            )

            lineTo(w, containerHeight - decolleteHeight)
            // The body runs to size.height, so anything laid out below containerHeight is still
            // inside the outline.
            lineTo(w, h)

            lineTo(0f, h)
            lineTo(0f, containerHeight - decolleteHeight)
            close()
        }
        return Outline.Generic(path)
    }
}
