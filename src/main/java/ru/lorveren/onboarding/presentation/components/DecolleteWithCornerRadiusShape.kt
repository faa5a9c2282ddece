/*
 * Builds the same 84dp-wide, 39dp-deep centre tab as DecolleteShape, but rounds the four corners
 * of the rectangular body by cornerRadius, 32dp by default. Each corner is a cubic whose first
 * control is its start point and whose second control is the sharp corner itself. This gives a
 * rounded corner that only approximates a circular arc. The path runs clockwise from just right of
 * the top-left corner and is rebuilt from size and density on each call.
 */
package ru.lorveren.onboarding.presentation.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class DecolleteWithCornerRadiusShape(
    private val cornerRadius: Dp = 32.dp,
) : Shape {
        override fun createOutline(
            size: Size,
            layoutDirection: LayoutDirection,
            density: Density
        ): Outline {
            val notchWidthPx = with(density) { 84.dp.toPx() } // ширина выреза в px
            val notchDepthPx = with(density) { 39.dp.toPx() } // глубина выреза по Y
            // At density 1, a 360x324 px size and radius 32, the top edge runs from x 32 to 328
            // and the right side goes down to y 253. The bottom corners end on y 285, and the tab
            // tip is at (180, 324).
            val cornerRadiusPx = with(density) { cornerRadius.toPx() }


            val path = Path().apply {
                reset()

                // Начинаем с левого верхнего угла
                moveTo(cornerRadiusPx, 0f)

                lineTo(size.width - cornerRadiusPx, 0f)

                // верхний правый угол
                cubicTo(
                    size.width - cornerRadiusPx, 0f,
                    size.width, 0f,
                    size.width, cornerRadiusPx
                )

                // The straight pieces keep a positive length only while the height is at least
                // 39dp plus twice the radius and each bottom part beside the tab is at least the
                // radius wide.
                lineTo(size.width, size.height - notchDepthPx - cornerRadiusPx)

                cubicTo(
                    size.width, size.height - notchDepthPx - cornerRadiusPx,
                    size.width, size.height - notchDepthPx,
                    size.width - cornerRadiusPx, size.height - notchDepthPx
                )

                // Нижний край — дуга (кривая Безье) в центре

                lineTo(
                    x = size.width / 2 + notchWidthPx / 2,
                    y =  size.height - notchDepthPx
                )

                cubicTo(
                    size.width / 2 + notchWidthPx / 2, size.height - notchDepthPx,
                    size.width / 2, size.height - notchDepthPx, // контрольная точка
                    size.width / 2, size.height           // центр низа
                )

                cubicTo(
                    size.width / 2, size.height,
                    size.width / 2, size.height - notchDepthPx,
                    size.width / 2 - notchWidthPx / 2, size.height - notchDepthPx
                )

                lineTo(cornerRadiusPx, size.height - notchDepthPx)

                // The bottom-left corner turns from the flat bottom up onto the left side,
                // mirroring the bottom-right one.
                cubicTo(
                    cornerRadiusPx, size.height - notchDepthPx,
                    0f, size.height - notchDepthPx,
                    0f, size.height - notchDepthPx - cornerRadiusPx
                )

                lineTo(0f, cornerRadiusPx)

                cubicTo(
                    0f, cornerRadiusPx,
                    0f, 0f,
                    cornerRadiusPx, 0f
                )

                // The last corner already ends at the starting point, so close adds no visible
                // segment.
                close()
            }

            return Outline.Generic(path)
        }
}
