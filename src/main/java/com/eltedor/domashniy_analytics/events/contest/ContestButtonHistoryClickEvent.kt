/*
 * Event for a click on the contest screen's history button, carrying whatever eventValue the
 * caller passes.
 */
package com.eltedor.domashniy_analytics.events.contest

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ContestButtonHistoryClickEvent(override val eventValue: String) : BaseAppMetricaEvent() {
    /**
     * Screen is a getter rather than a stored value, but it always returns the same string.
     */
    override val screen get() = "contest"
    override val name = "button_history"
    override val block = "button_history"
    override val eventType = "click"
}
