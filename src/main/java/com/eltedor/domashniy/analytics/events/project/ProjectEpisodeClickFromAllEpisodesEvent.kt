/*
 * Describes an episode tile click in the all_episodes block; it differs from
 * ProjectEpisodeClickEvent only in its block value.
 */
package com.eltedor.domashniy.analytics.events.project

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProjectEpisodeClickFromAllEpisodesEvent(
    private val projectName: String,
    private val hubTrackId: Long
) : BaseAppMetricaEvent() {
    override val screen: String = "project"
    override val name: String = "tile"
    override val eventType: String = "click"
    override val block: String = "all_episodes"

    /**
     * The Long hub track id is stored unconverted, since the map values are typed Any.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "hub_track_id" to hubTrackId,
            "project_name" to projectName
        )
}
