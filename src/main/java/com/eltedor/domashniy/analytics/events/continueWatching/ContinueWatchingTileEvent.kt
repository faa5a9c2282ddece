/*
 * Click event for a tile in the continue_watching block of the main screen, reporting which
 * project was tapped and at what position.
 */
package com.eltedor.domashniy.analytics.events.continueWatching

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ContinueWatchingTileEvent(
    private val position: Int,
    private val projectName: String,
): BaseAppMetricaEvent() {
    override val name: String get() = "tile"
    override val block: String get() = "continue_watching"
    override val screen: String get() = "main"
    override val eventType: String get() = "click"
    /**
     * Both keys are added on every read; for example, position 3 and a project name give two
     * entries on top of super.params.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "project_name" to projectName,
            "position" to position,
        )
}
