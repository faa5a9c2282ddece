/*
 * Event for a click on a project info item on the main screen, tagged with the project's name.
 */
package com.eltedor.domashniy_analytics.events.notification_projects

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class NotifyProjectActionClickEvent(
    private val projectName: String,
    override val eventValue: String
) : BaseAppMetricaEvent() {

    override val name = "info_click"
    override val screen: String = "main"
    override val eventType: String = "click"

    /**
     * Computed on each read: the Map plus operator builds a new map from the inherited params,
     * adding project_name or replacing an existing one.
     */
    override val params: Map<String, Any>
        get() = super.params + ("project_name" to projectName)
}
