package com.eltedor.domashniy_analytics.events.promo_widget

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ClickButtonTrailerPromoWidgetEvent(
    override val screen: String,
    override val projectId: String,
    val widgetTitle: String,
    val buttonTitle: String,
    val buttonSubtitle: String,
    val url: String,
) : BaseAppMetricaEvent() {

    override val name: String = "pw_trailer"
    override val eventType: String = "click"

    /**
     * On a key clash the right-hand pairs win, so these four values override matching keys from
     * super.params.
     */
    override val params: Map<String, Any> get() = super.params + listOf(
        "widget_title" to widgetTitle,
        "button_title" to buttonTitle,
        "button_subtitle" to buttonSubtitle,
        "url" to url
    )
}
