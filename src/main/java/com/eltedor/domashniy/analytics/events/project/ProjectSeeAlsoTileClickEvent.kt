/*
 * Describes a tile click in the see_more block; unlike the episode tile clicks, it carries only
 * the project name and no track id.
 */
package com.eltedor.domashniy.analytics.events.project

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProjectSeeAlsoTileClickEvent(private val projectName: String) : BaseAppMetricaEvent() {
    override val screen: String = "project"
    override val name: String = "tile"
    override val eventType: String = "click"
    override val block: String = "see_more"

    /**
     * Project name added over the inherited entries on each read.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "project_name" to projectName
        )
}
