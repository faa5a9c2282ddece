/*
 * Singleton describing a click on the rating pop-up's like button on the main screen.
 */
package com.eltedor.domashniy_analytics.events.appreview

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

object RatingPopupLikeButtonClickEvent : BaseAppMetricaEvent() {
    override val screen: String get() = "main"
    override val eventType: String get() = "click"
    override val name: String get() = "button"
    override val block: String get() = "rating_pop-up"
    /**
     * Label of the like button, the only value that differs from the dislike event.
     */
    override val eventValue: String get() = "Нравится"
}
