/*
 * Describes a click on the button that opens all episodes on the project screen.
 */
package com.eltedor.domashniy.analytics.events.project

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProjectAllEpisodesClickEvent(
    private val projectName: String
) : BaseAppMetricaEvent() {
    override val screen: String = "project"
    override val name: String = "button"
    override val eventType: String = "click"
    override val block: String = "episodes"
    override val eventValue: String = "all"

    /**
     * Inherited entries plus project_name, rebuilt on every read.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "project_name" to projectName
        )
}
