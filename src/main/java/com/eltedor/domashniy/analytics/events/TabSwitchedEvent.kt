/*
 * Reports a tab switch as the event tab_switched, carrying the tab name.
 */
package com.eltedor.domashniy.analytics.events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class TabSwitchedEvent(
    private val tabName: String
) : BaseAppMetricaEvent() {

    override val name: String
        get() = "tab_switched"

    override val params: Map<String, Any>
        get() = super.params + buildMap {
            put("tab_name", tabName)
        }
}
