/*
 * Records a tap on a project tile in search results, with the typed query as the event value and
 * the project's name and list position as extra parameters.
 */
package com.eltedor.domashniy.analytics.events.search

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class SearchProjectClickEvent(
    searchText: String,
    private val position: Int,
    private val projectName: String,
) : BaseAppMetricaEvent() {
    override val name: String
        get() = "tile"
    override val screen: String
        get() = "search"
    override val block: String
        get() = "search"
    /**
     * Stored once from the constructor argument, while the other overrides are getters that return
     * constants.
     */
    override val eventValue: String? = searchText

    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "event_type" to "click",
            "project_name" to projectName,
            "position" to position,
        )
}
