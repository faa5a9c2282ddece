/*
 * A single in-memory map from trigger name to screen Rect, shared by the whole process; saving
 * again overwrites, and unknown names return null.
 */
package ru.lorveren.onboarding

import androidx.compose.ui.geometry.Rect

object KeyValueUiPositionStorage : UiPositionStorage {
    private val positions = mutableMapOf<String, Rect>()

    override fun getElementPosition(triggerName: String): Rect? {
        return positions[triggerName]
    }

    override fun saveElementPosition(triggerName: String, rect: Rect) {
        positions[triggerName] = rect
    }
}
