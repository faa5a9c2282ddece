/*
 * Analytics click event for opening an item in the main_premiere_w block, with a caller-given
 * screen, event value and widget title.
 */
package com.eltedor.domashniy_analytics.events.widgets.miniSlider

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class MiniSliderOpenClickEvent(
    override val screen: String,
    override val eventValue: String,
    private val widgetTitle: String,
) : BaseAppMetricaEvent() {
    override val eventType: String = "click"
    override val block: String = "main_premiere_w"
    override val name: String = "open"

    /**
     * The event value goes through the overridden base property, and only widget_title is appended
     * here.
     */
    override val params: Map<String, Any> get() {
        return super.params + listOf(
            "widget_title" to widgetTitle,
        )
    }
}
