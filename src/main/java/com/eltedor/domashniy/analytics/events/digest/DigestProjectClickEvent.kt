/*
 * Digest-screen tile click that also names the project, unlike the position-only digest tile
 * event; the caller supplies the block.
 */
package com.eltedor.domashniy.analytics.events.digest

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class DigestProjectClickEvent(
    private val projectName: String,
    private val position: Int,
    override val block: String,
) : BaseAppMetricaEvent() {
    override val screen: String get() = "digest"
    override val name: String get() = "tile"
    override val eventType: String get() = "click"

    /**
     * Recomputed on each read; project_name and position override any equal keys from
     * super.params.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "project_name" to projectName,
            "position" to position,
        )

}
