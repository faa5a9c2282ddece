/*
 * Singleton describing a click on the rating pop-up's dislike button on the main screen.
 */
package com.eltedor.domashniy_analytics.events.appreview

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

object RatingPopupDislikeButtonClickEvent : BaseAppMetricaEvent() {
    override val screen: String get() = "main"
    override val eventType: String get() = "click"
    override val name: String get() = "button"
    override val block: String get() = "rating_pop-up"
    /**
     * The other rating pop-up click events share block and name, so this label tells the buttons
     * apart.
     */
    override val eventValue: String get() = "Не нравится"
}
