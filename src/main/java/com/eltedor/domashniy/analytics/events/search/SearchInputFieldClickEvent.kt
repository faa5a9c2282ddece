/*
 * Describes a click on the search screen's input field as an analytics event, adding an event_type
 * of click to the base parameters.
 */
package com.eltedor.domashniy.analytics.events.search

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class SearchInputFieldClickEvent : BaseAppMetricaEvent() {
    override val name: String
        get() = "field"
    override val screen: String
        get() = "search"
    override val block: String
        get() = "search"

    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "event_type" to "click",
        )
}
