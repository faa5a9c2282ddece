/*
 * Singleton describing the rating pop-up being shown on the main screen, keeping the inherited
 * event value.
 */
package com.eltedor.domashniy_analytics.events.appreview

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

object RatingPopupShowEvent : BaseAppMetricaEvent() {
    override val screen: String get() = "main"
    override val eventType: String get() = "show"
    override val name: String get() = "banner"
    override val block: String get() = "rating_pop-up"
}
