/*
 * Records where an anchored composable sits in the window. Each time layout places the node, it
 * builds a rectangle from the window bounds and saves it in the shared storage under its trigger
 * name, where onboarding code can look it up.
 */
package ru.lorveren.onboarding.modifiers

import android.util.Log
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.LayoutAwareModifierNode
import ru.lorveren.onboarding.UiPositionStorage

internal class HintAnchorNode(
    var triggerName: String,
    var storage: UiPositionStorage
) : Modifier.Node(), LayoutAwareModifierNode, CompositionLocalConsumerModifierNode {
    /**
     * Runs after every placement, so the storage gets a fresh rectangle whenever the anchor moves.
     * Example: visible top 100, visible bottom 250 and measured height 300 store a bottom of 400.
     */
    override fun onPlaced(coordinates: LayoutCoordinates) {
        // Bottom edge is the window top plus the full measured height, not the clipped bounds
        val rect = Rect(
            coordinates.boundsInWindow().topLeft,
            Offset(
                coordinates.boundsInWindow().right,
                coordinates.size.height + coordinates.boundsInWindow().top
            )
        )
        Log.i("HintAnchor", rect.toString())
        storage.saveElementPosition(triggerName, rect)
    }
}
