/*
 * Click event for delete in the main screen's continue_watching block, carrying the name of the
 * project.
 */
package com.eltedor.domashniy.analytics.events.continueWatching

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ContinueWatchingDeleteEvent(
    private val projectName: String,
): BaseAppMetricaEvent() {
    override val name: String get() = "delete"
    override val block: String get() = "continue_watching"
    override val screen: String get() = "main"
    override val eventType: String get() = "click"
    /**
     * Computed on each read; map plus lets project_name override any equal key already in
     * super.params.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "project_name" to projectName,
        )
}
