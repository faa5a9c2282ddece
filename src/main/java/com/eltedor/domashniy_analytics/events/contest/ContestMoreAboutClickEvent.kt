package com.eltedor.domashniy_analytics.events.contest

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

/**
 * Event for a click on the more-about button in the contest participants block; all instances hold
 * identical values.
 */
class ContestMoreAboutClickEvent : BaseAppMetricaEvent() {
    override val screen = "contest"
    override val name = "more_about"
    override val block = "button_participants"
    override val eventType = "click"
}
