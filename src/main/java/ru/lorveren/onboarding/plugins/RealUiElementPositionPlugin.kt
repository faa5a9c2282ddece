/*
 * Swaps a guide step's position for a point on the screen bounds of the element that the step's
 * trigger names, if the storage holds those bounds. execute looks up the rectangle and picks an
 * anchor on it by the step's growth direction. It then returns a copy of the step with an absolute
 * position. Without a stored rectangle, the step keeps its own position.
 */
package ru.lorveren.onboarding.plugins

import androidx.compose.ui.geometry.Rect
import ru.lorveren.onboarding.UiPositionStorage
import ru.lorveren.onboarding.guide.GuideStep
import ru.lorveren.onboarding.guide.position.GrowthDirection
import ru.lorveren.onboarding.guide.position.GuidePosition

class RealUiElementPositionPlugin(
    private val uiPositionStorage: UiPositionStorage
) : UIPlugin<GuideStep, GuideStep> {
    
    override fun execute(value: GuideStep): GuideStep {
        // Null when nothing is stored for this trigger, which keeps the step's preset position.
        val elementRect: Rect? = uiPositionStorage.getElementPosition(value.trigger)
        
        val position = if (elementRect != null) {
            calculateRealPosition(elementRect, value.growthDirection)
        } else {
            value.guidePosition
        }
        
        return value.copy(
            guidePosition = position
        )
    }
    
    private fun calculateRealPosition(elementRect: Rect, growthDirection: GrowthDirection): GuidePosition {
        // Each direction maps to the matching edge or corner point of the rectangle; any direction
        // not listed falls back to the top-left corner.
        val offset = when (growthDirection) {
            GrowthDirection.upLeft -> elementRect.topLeft
            GrowthDirection.upCenter -> elementRect.topCenter
            GrowthDirection.upRight -> elementRect.topRight
            
            GrowthDirection.centerLeft -> elementRect.centerLeft
            GrowthDirection.center -> elementRect.center
            GrowthDirection.centerRight -> elementRect.centerRight
            
            GrowthDirection.downLeft -> elementRect.bottomLeft
            GrowthDirection.downCenter -> elementRect.bottomCenter
            GrowthDirection.downRight -> elementRect.bottomRight
            
            else -> elementRect.topLeft
        }
        
        // Example: for a rectangle from (10, 20) to (110, 60) and downCenter, the anchor is (60,
        // 60), giving Absolute(60, 60).
        return GuidePosition.Absolute(offset.x, offset.y)
    }
}
