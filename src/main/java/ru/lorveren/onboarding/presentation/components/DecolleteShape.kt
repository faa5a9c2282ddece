/*
 * Builds a singleton Compose shape: a rectangle whose bottom edge sits 39dp above the given
 * height, with an 84dp-wide rounded tab hanging from its centre down to the full height. The path
 * is traced clockwise from the top-left and rebuilt on every createOutline call.
 */
package ru.lorveren.onboarding.presentation.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

object DecolleteShape: Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // At density 1 and a 360x324 px size, the tab spans x 138 to 222, the flat bottom lies at
        // y 285 and the tip is at (180, 324).
        val notchWidthPx = with(density) { 84.dp.toPx() } // ширина выреза в px
        val notchDepthPx = with(density) { 39.dp.toPx() } // глубина выреза по Y

        val path = Path().apply {
            reset()

            // Начинаем с левого верхнего угла
            moveTo(0f, 0f)

            lineTo(size.width, 0f)
            lineTo(size.width, size.height - notchDepthPx)

            // Нижний край — дуга (кривая Безье) в центре

            lineTo(size.width / 2 + notchWidthPx / 2, size.height - notchDepthPx)

            // The first control sits on the flat bottom's line and the second straight above the
            // tip, so the curve leaves the edge flat and meets the tip vertically; the next curve
            // mirrors it back up.
            cubicTo(
                size.width/ 2 + notchWidthPx / 2, size.height - notchDepthPx,
                size.width/ 2, size.height - notchDepthPx, // контрольная точка
                size.width / 2, size.height // центр низа
            )
            cubicTo(
                size.width/ 2, size.height,
                size.width/ 2, size.height - notchDepthPx,
                size.width/ 2 - notchWidthPx / 2, size.height - notchDepthPx
            )


            lineTo(size.width / 2 - notchWidthPx / 2, size.height - notchDepthPx)

            lineTo(0f, size.height - notchDepthPx)

            close()
        }

        return Outline.Generic(path)
    }
}
