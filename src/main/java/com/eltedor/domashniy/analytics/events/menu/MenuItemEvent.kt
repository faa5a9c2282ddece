/*
 * Describes a click in the menu block, with screen and name supplied by the caller.
 */
package com.eltedor.domashniy.analytics.events.menu

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class MenuItemEvent(override val screen: String, override val name: String) : BaseAppMetricaEvent() {
    override val block: String = "menu"
    override val eventType: String = "click"
}
