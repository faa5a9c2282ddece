/*
 * Singleton describing the feedback pop-up being shown on the main screen; with no eventValue
 * override, the inherited one applies.
 */
package com.eltedor.domashniy_analytics.events.appreview

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

object FeedbackPopupShowEvent : BaseAppMetricaEvent() {
    override val screen: String get() = "main"
    override val eventType: String get() = "show"
    override val name: String get() = "banner"
    override val block: String get() = "feedback_pop-up"
}
