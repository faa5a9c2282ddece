/*
 * Builds a promo widget click event that also overrides trackId and eventValue from the caller,
 * and adds the widget title to inherited parameters.
 */
package com.eltedor.domashniy_analytics.events.promo_widget

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ClickToEpisodePromoWidgetEvent(
    override val screen: String,
    override val projectId: String,
    override val trackId: String,
    override val eventValue: String,
    val widgetTitle: String,
) : BaseAppMetricaEvent() {

    override val name: String = "pw_track"
    override val eventType: String = "click"

    /**
     * New map each read; "widget_title" overrides any inherited key of that name.
     */
    override val params: Map<String, Any> get() = super.params + (
            "widget_title" to widgetTitle
            )
}
