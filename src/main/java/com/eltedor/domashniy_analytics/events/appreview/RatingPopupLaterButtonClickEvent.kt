/*
 * Singleton describing a click on the rating pop-up's later button on the main screen.
 */
package com.eltedor.domashniy_analytics.events.appreview

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

object RatingPopupLaterButtonClickEvent : BaseAppMetricaEvent() {
    override val screen: String get() = "main"
    override val eventType: String get() = "click"
    override val name: String get() = "button"
    override val block: String get() = "rating_pop-up"
    /**
     * Label of the later button; the other four fields equal those of the like and dislike events.
     */
    override val eventValue: String get() = "Оценю позже"
}
