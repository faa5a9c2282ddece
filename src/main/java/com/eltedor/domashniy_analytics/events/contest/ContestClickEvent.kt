package com.eltedor.domashniy_analytics.events.contest

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

/**
 * Event for a contest-button click on the lk screen; without constructor arguments, all instances
 * hold identical values.
 */
class ContestClickEvent : BaseAppMetricaEvent() {
    override val screen = "lk"
    override val name = "contest"
    override val block = "button_contest"
    override val eventType = "click"
}
