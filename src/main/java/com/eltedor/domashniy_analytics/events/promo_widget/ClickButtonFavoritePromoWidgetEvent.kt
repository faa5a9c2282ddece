/*
 * Builds a promo widget click event whose screen and project come from the caller, adding the
 * widget title to the inherited parameters.
 */
package com.eltedor.domashniy_analytics.events.promo_widget

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ClickButtonFavoritePromoWidgetEvent(
    override val screen: String,
    override val projectId: String,
    val widgetTitle: String,
) : BaseAppMetricaEvent() {

    override val name: String = "pw_fav"
    override val eventType: String = "click"

    /**
     * The getter rebuilds the map on each access; an existing "widget_title" key is replaced by
     * widgetTitle.
     */
    override val params: Map<String, Any> get() = super.params + (
            "widget_title" to widgetTitle
            )
}
