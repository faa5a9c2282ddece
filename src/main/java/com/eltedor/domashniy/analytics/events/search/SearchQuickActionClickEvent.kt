/*
 * Records a tap on a tile in the often-searched block; unlike the other search events, it gives
 * click through the eventType override rather than an event_type parameter.
 */
package com.eltedor.domashniy.analytics.events.search

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class SearchQuickActionClickEvent(
    private val position: Int,
    override val projectId: String?,
    override val eventValue: String,
) : BaseAppMetricaEvent() {
    override val name: String
        get() = "tile"
    override val screen: String
        get() = "search"
    override val block: String
        get() = "often_search"
    override val eventType: String
        get() = "click"

    /**
     * Only position is added here, because projectId and eventValue are supplied as overrides
     * instead.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "position" to position,
        )
}
