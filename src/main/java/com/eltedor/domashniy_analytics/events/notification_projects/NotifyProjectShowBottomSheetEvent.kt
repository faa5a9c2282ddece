/*
 * Event of type auto for a project info bottom sheet shown on the main screen, carrying only the
 * project name.
 */
package com.eltedor.domashniy_analytics.events.notification_projects

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class NotifyProjectShowBottomSheetEvent(
    private val projectName: String
) : BaseAppMetricaEvent() {

    override val name = "info_show"
    override val screen: String = "main"
    override val eventType: String = "auto"

    /**
     * Rebuilt on each read from super.params plus the project_name entry, which overrides any
     * inherited key of that name.
     */
    override val params: Map<String, Any>
        get() = super.params + ("project_name" to projectName)
}
