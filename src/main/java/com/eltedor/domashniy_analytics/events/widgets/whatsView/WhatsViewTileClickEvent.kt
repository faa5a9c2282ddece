/*
 * Analytics click event for a tile in the whats_view block on the main screen, recording the
 * tile's name and position.
 */
package com.eltedor.domashniy_analytics.events.widgets.whatsView

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class WhatsViewTileClickEvent(
    private val itemName: String,
    private val position: Int,
) : BaseAppMetricaEvent() {
    override val screen: String = "main"
    override val eventType: String = "click"
    override val block: String = "whats_view"
    override val name: String = "tile"

    /**
     * Rebuilt on each read. The name and position pairs replace any base entries with the same
     * keys.
     */
    override val params: Map<String, Any> get() {
        return super.params + listOf(
            "name" to itemName,
            "position" to position
        )
    }
}
