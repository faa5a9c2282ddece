/*
 * Compose modifier element that creates a HintAnchorNode from a trigger name and a storage. When
 * those values change, it copies them into the existing node instead of building a new one.
 */
package ru.lorveren.onboarding.modifiers

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo
import ru.lorveren.onboarding.UiPositionStorage

internal data class HintAnchorNodeElement(
    val triggerName: String,
    val storage: UiPositionStorage
) : ModifierNodeElement<HintAnchorNode>() {
    override fun create(): HintAnchorNode = HintAnchorNode(triggerName, storage)
    override fun InspectorInfo.inspectableProperties() {
        name = "hint"
    }
    /**
     * Compose calls this when the new element is not equal to the old one. Data-class equality
     * compares both properties.
     */
    override fun update(node: HintAnchorNode) {
        node.storage = storage
        node.triggerName = triggerName
    }
}
