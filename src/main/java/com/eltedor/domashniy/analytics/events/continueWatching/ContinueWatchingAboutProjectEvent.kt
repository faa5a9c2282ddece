/*
 * Click event for about_project in the continue_watching block of the main screen, carrying the
 * name of the project.
 */
package com.eltedor.domashniy.analytics.events.continueWatching

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ContinueWatchingAboutProjectEvent(
    private val projectName: String,
): BaseAppMetricaEvent() {
    override val name: String get() = "about_project"
    override val block: String get() = "continue_watching"
    override val screen: String get() = "main"
    override val eventType: String get() = "click"
    /**
     * Built anew on each read; map plus lets project_name replace any same-named key already in
     * super.params.
     */
    override val params: Map<String, Any>
        get() = super.params + mapOf(
            "project_name" to projectName,
        )
}
