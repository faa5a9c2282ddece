/*
 * Builds a promo widget display event from caller-supplied screen and project, adding the widget
 * title to inherited parameters.
 */
package com.eltedor.domashniy_analytics.events.promo_widget

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class SuccessViewPromoWidgetEvent(
    override val screen: String,
    override val projectId: String,
    val widgetTitle: String,
) : BaseAppMetricaEvent() {

    override val name: String = "pw_show"
    /**
     * Here "auto" replaces the "click" type used by every other event in this package set.
     */
    override val eventType: String = "auto"

    /**
     * Rebuilt on each read; widgetTitle wins over any inherited "widget_title".
     */
    override val params: Map<String, Any> get() = super.params + (
            "widget_title" to widgetTitle
            )
}
