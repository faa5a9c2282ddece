/*
 * Describes a click on the details button of the about block on the project screen.
 */
package com.eltedor.domashniy.analytics.events.project

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProjectAboutClickEvent(private val projectName: String) : BaseAppMetricaEvent() {
    override val screen: String = "project"
    override val name: String = "button"
    override val eventType: String = "click"
    override val block: String = "about"
    override val eventValue: String = "details"

    /**
     * Built anew on each read; a project_name key already in the base map is replaced by this one.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "project_name" to projectName
        )
}
