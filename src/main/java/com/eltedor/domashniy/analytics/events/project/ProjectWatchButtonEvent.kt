/*
 * Describes a click on the watch button in the default block of the project screen, with a
 * caller-given event value.
 */
package com.eltedor.domashniy.analytics.events.project

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProjectWatchButtonEvent(
    override val eventValue: String,
    private val projectName: String,
    private val hubTrackId: Long
) : BaseAppMetricaEvent() {

    override val screen: String = "project"
    override val name: String = "watch_button"
    override val block: String = "default"
    override val eventType: String = "click"

    /**
     * Adds hub_track_id and project_name to the inherited entries on each read; these replace
     * same-named base keys.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "hub_track_id" to hubTrackId,
            "project_name" to projectName
        )
}
