/*
 * Describes a click on a season tab on the project screen, with the event value chosen by the
 * caller.
 */
package com.eltedor.domashniy.analytics.events.project

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProjectTabSeasonClickEvent(
    override val eventValue: String,
    private val projectName: String
) : BaseAppMetricaEvent() {

    override val screen: String = "project"
    override val name: String = "button"
    override val block: String = "seasons"
    override val eventType: String = "click"

    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "project_name" to projectName
        )
}
