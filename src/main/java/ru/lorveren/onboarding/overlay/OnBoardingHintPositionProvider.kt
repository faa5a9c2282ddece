/*
 * Places onboarding tooltip popups around a stored guide point. The growth direction picks which
 * edge of the popup touches that point, and the offset is worked out from the popup's measured
 * size. Any other direction puts the popup at the window origin.
 */
package ru.lorveren.onboarding.overlay

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import ru.lorveren.onboarding.guide.position.GrowthDirection
import ru.lorveren.onboarding.guide.position.GuidePosition

class OnBoardingHintPositionProvider(
    val anchorPosition: GuidePosition,
    val growthDirection: GrowthDirection
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        return when (growthDirection) {
            // The popup grows upward, so the centre of its bottom edge sits on the point. Example:
            // point (200, 500) and a 100x40 popup give offset (150, 460).
            GrowthDirection.upCenter -> IntOffset(
                x = anchorPosition.x.toInt() - (popupContentSize.width / 2),
                y = anchorPosition.y.toInt() - popupContentSize.height
            )

            // The centre of the top edge sits on the point, so the popup extends below it.
            GrowthDirection.downCenter -> IntOffset(
                x = anchorPosition.x.toInt() - (popupContentSize.width / 2),
                y = anchorPosition.y.toInt()
            )

            // The popup grows left: the middle of its right edge meets the point.
            GrowthDirection.centerLeft -> IntOffset(
                x = anchorPosition.x.toInt() - popupContentSize.width,
                y = anchorPosition.y.toInt() - (popupContentSize.height / 2)
            )

            GrowthDirection.centerRight -> IntOffset(
                x = anchorPosition.x.toInt(),
                y = anchorPosition.y.toInt() - (popupContentSize.height / 2)
            )

            else -> IntOffset.Zero
        }
    }
}
