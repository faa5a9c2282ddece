/*
 * Analytics click event for the left arrow of the main_premiere_w block on a caller-given screen,
 * carrying the widget title.
 */
package com.eltedor.domashniy_analytics.events.widgets.miniSlider

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class MiniSliderArrowLeftClickEvent(
    override val screen: String,
    private val widgetTitle: String,
) : BaseAppMetricaEvent() {
    override val eventType: String = "click"
    override val block: String = "main_premiere_w"
    override val name: String = "arrow_left"

    /**
     * Rebuilt on each read as the base params plus widget_title, which replaces any base entry
     * with that key.
     */
    override val params: Map<String, Any> get() {
        return super.params + listOf(
            "widget_title" to widgetTitle,
        )
    }
}
