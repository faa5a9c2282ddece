/*
 * Describes a click on the all control in the see_more block of the project screen.
 */
package com.eltedor.domashniy.analytics.events.project

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProjectSeeAlsoAllClickEvent(private val projectName: String) : BaseAppMetricaEvent() {
    override val screen: String = "project"
    override val name: String = "all"
    override val eventType: String = "click"
    override val block: String = "see_more"

    /**
     * Rebuilt on each read from the inherited entries plus the project name.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "project_name" to projectName
        )
}
