/*
 * Builds a promo widget click event carrying caller-supplied screen and project plus widget and
 * button texts and a URL in its parameters.
 */
package com.eltedor.domashniy_analytics.events.promo_widget

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ClickButtonWatchPromoWidgetEvent(
    override val screen: String,
    override val projectId: String,
    val widgetTitle: String,
    val buttonTitle: String,
    val buttonSubtitle: String,
    val url: String,
) : BaseAppMetricaEvent() {

    /**
     * The only difference from ClickButtonTrailerPromoWidgetEvent, which adds the same four keys.
     */
    override val name: String = "pw_watch"
    override val eventType: String = "click"

    /**
     * Recomputed per read; these four pairs replace any same-named keys inherited from
     * super.params.
     */
    override val params: Map<String, Any> get() = super.params + listOf(
        "widget_title" to widgetTitle,
        "button_title" to buttonTitle,
        "button_subtitle" to buttonSubtitle,
        "url" to url
    )
}
