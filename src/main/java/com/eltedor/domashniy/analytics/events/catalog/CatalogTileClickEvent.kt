/*
 * A tile click event on the catalog screen's projects block that carries the clicked project's
 * name.
 */
package com.eltedor.domashniy.analytics.events.catalog

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class CatalogTileClickEvent(
    private val projectName: String
) : BaseAppMetricaEvent() {
    override val name: String
        get() = "tile"
    override val eventType: String
        get() = "click"
    override val screen: String
        get() = "catalog"
    override val block: String
        get() = "projects"

    /**
     * Adds projectName under project_name on top of the base params, replacing any base key with
     * that name.
     */
    override val params: Map<String, Any> get() {
        return super.params + mapOf(
            "project_name" to projectName
        )
    }
}
