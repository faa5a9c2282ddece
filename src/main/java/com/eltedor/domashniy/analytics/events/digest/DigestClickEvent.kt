/*
 * Click event for a tile on the digest screen whose block is supplied by the caller, with the tile
 * position as its only extra parameter.
 */
package com.eltedor.domashniy.analytics.events.digest

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class DigestClickEvent(
    private val position: Int,
    override val block: String,
) : BaseAppMetricaEvent() {
    override val screen: String get() = "digest"
    override val name: String get() = "tile"
    override val eventType: String get() = "click"

    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "position" to position,
        )
}
