/*
 * Click event with no arguments for closing the whats_view block on the main screen, inheriting
 * the base parameters unchanged.
 */
package com.eltedor.domashniy_analytics.events.widgets.whatsView

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class WhatsViewCloseClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "main"
    override val eventType: String = "click"
    override val block: String = "whats_view"
    override val name: String = "close"
}
