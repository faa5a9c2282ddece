/*
 * Records a tap on a tile in the search screen's recommended block, adding event_type click and
 * the project name to the base parameters.
 */
package com.eltedor.domashniy.analytics.events.search

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class SearchRecommendedProjectClickEvent(
    private val projectName: String,
) : BaseAppMetricaEvent() {
    override val name: String
        get() = "tile"
    override val screen: String
        get() = "search"
    override val block: String
        get() = "recommended"

    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "event_type" to "click",
            "project_name" to projectName,
        )
}
