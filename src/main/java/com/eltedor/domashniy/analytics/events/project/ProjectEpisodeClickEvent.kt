/*
 * Describes a click on an episode tile in the episodes block of the project screen.
 */
package com.eltedor.domashniy.analytics.events.project

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProjectEpisodeClickEvent(
    private val projectName: String,
    private val hubTrackId: Long
) : BaseAppMetricaEvent() {
    override val screen: String = "project"
    override val name: String = "tile"
    override val eventType: String = "click"
    override val block: String = "episodes"

    /**
     * Both keys are appended to the inherited map and win over any same-named base keys.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "hub_track_id" to hubTrackId,
            "project_name" to projectName
        )
}
