/*
 * Reports a project click in the tv programm block, tagging the event with the project name.
 */
package com.eltedor.domashniy_analytics.events.tv

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class TvProgramProjectClickEvent(private val projectName: String) : BaseAppMetricaEvent() {
    override val screen = "tv"
    override val name = "project"
    override val eventType = "click"
    override val block = "programm"

    /**
     * Each read merges project_name into a new copy of the base map, overriding any base key of
     * that name.
     */
    override val params: Map<String, Any>
        get() {
            return super.params + mapOf("project_name" to projectName)
        }
}
