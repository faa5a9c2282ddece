/*
 * Event for a click on a project's inform button on the project screen, carrying the caller's
 * value and the project name.
 */
package com.eltedor.domashniy_analytics.events.notification_projects

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class NotifyProjectButtonClickEvent(
    private val projectName: String,
    override val eventValue: String
) : BaseAppMetricaEvent() {
    /**
     * Each constant holds its analytics string in eventName, for example Inform gives "inform".
     */
    enum class NotifyType(
        val eventName: String
    ) {
        Inform("inform"),
        NotInform("not_inform")
    }

    override val name = "inform_button"
    override val screen: String = "project"
    override val eventType: String = "click"

    /**
     * As in the action click event, project_name is added to a fresh copy of the inherited params
     * on every read.
     */
    override val params: Map<String, Any>
        get() = super.params + ("project_name" to projectName)
}
