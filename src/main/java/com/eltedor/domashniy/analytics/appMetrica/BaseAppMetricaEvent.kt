/*
 * Builds the shared params map for analytic events. Subclasses override only the getters they
 * need, and a key appears only when its getter returns non-null.
 */
package com.eltedor.domashniy.analytics.appMetrica

import com.eltedor.domashniy_analytics.AnalyticEvent

abstract class BaseAppMetricaEvent : AnalyticEvent {

    override val params: Map<String, Any>
        get() = buildMap {
            getBlock()?.let { block -> put("block", block) }
            getScreen()?.let { screen -> put("screen", screen) }
            // Ids are sent as strings, so project id 42 becomes "42".
            getProjectId()?.let { projectId -> put("project_id", projectId.toString()) }
            getTrackId()?.let { trackId -> put("track_id", trackId.toString()) }
            getEventValue()?.let { value -> put("event_value", value) }
        }

    open fun getScreen(): String? = null
    open fun getBlock(): String? = null
    open fun getTrackId(): Int? = null
    open fun getProjectId(): Int? = null

    open fun getEventValue(): String? = null
}
