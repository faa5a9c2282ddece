/*
 * Main-screen slider tile click; the block is fixed to main_slider, so callers pass only the
 * project id and the position.
 */
package com.eltedor.domashniy.analytics.events.main

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class MainScreenSliderItemClickEvent(
    override val projectId: String,
    private val position: Int,
) : BaseAppMetricaEvent() {
    override val name: String get() = "tile"
    override val block: String get() = "main_slider"
    override val screen: String get() = "main"

    /**
     * eventType is left to the base class here; the click type is sent as an event_type entry in
     * params, next to position.
     */
    override val params: Map<String, Any>
        get() = super.params + listOf(
            "event_type" to "click",
            "position" to position,
        )

}
