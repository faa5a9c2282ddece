/*
 * Singleton describing a click on the feedback pop-up's close button on the main screen.
 */
package com.eltedor.domashniy_analytics.events.appreview

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

object FeedbackPopupCloseButtonClickEvent : BaseAppMetricaEvent() {
    override val screen: String get() = "main"
    override val eventType: String get() = "click"
    override val name: String get() = "button"
    override val block: String get() = "feedback_pop-up"
    /**
     * This label is the only field that differs from the tell-button click event.
     */
    override val eventValue: String get() = "Закрыть"
}
