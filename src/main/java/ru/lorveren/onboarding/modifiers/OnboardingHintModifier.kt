/*
 * Attaches a HintAnchorNodeElement so the composable's window position is saved under triggerName.
 */
package ru.lorveren.onboarding.modifiers

import androidx.compose.ui.Modifier
import ru.lorveren.onboarding.UiPositionStorage

fun Modifier.hintAnchor(triggerName: String, anchorStorage: UiPositionStorage): Modifier {
    return this then HintAnchorNodeElement(triggerName, anchorStorage)
}
