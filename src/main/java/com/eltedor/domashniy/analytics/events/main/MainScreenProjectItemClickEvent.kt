/*
 * Main-screen tile click for a project; the project id goes through the projectId override rather
 * than params, and the caller supplies the block.
 */
package com.eltedor.domashniy.analytics.events.main

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class MainScreenProjectItemClickEvent(
    override val projectId: String,
    private val position: Int,
    override val block: String,
) : BaseAppMetricaEvent() {
    override val name: String get() = "tile"
    override val screen: String get() = "main"

    /**
     * Only event_type and position are added here, because the project id travels separately
     * through projectId.
     */
    override val params: Map<String, Any>
        get() = super.params + listOf(
            "event_type" to "click",
            "position" to position,
        )

}
