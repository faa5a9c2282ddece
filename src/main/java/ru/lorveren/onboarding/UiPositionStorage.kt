package ru.lorveren.onboarding

import androidx.compose.ui.geometry.Rect

/**
 * A lookup gives null when nothing has been saved under that trigger name.
 */
interface UiPositionStorage {
    /**
     * Возвращает позицию указанного элемента на экране.
     * @param triggerName навзание элемента
     *
     * @return позицию [Rect]
     */
    fun getElementPosition(triggerName: String): Rect?

    /**
     * Сохраняет позицию указанного элемента на экране.
     * @param triggerName навзание элемента
     *
     * @param rect позиция элемента
     */
    fun saveElementPosition(triggerName: String, rect: Rect)
}
