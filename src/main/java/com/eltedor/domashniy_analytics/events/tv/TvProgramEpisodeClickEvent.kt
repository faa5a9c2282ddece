/*
 * Reports a click on a series entry in the tv programm block, adding the project name and hub
 * track id to the base parameters.
 */
package com.eltedor.domashniy_analytics.events.tv

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class TvProgramEpisodeClickEvent(private val projectName: String, private val hubTrackId: Long) :
    BaseAppMetricaEvent() {
    override val screen = "tv"
    override val name = "series"
    override val eventType = "click"
    override val block = "programm"

    /**
     * Rebuilt on each read, because Map plus yields a new map; these two keys replace any base
     * entries with the same names.
     */
    override val params: Map<String, Any>
        get() {
            return super.params + mapOf(
                "project_name" to projectName,
                "hub_track_id" to hubTrackId
            )
        }
}
