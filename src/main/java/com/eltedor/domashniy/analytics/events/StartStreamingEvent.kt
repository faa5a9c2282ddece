/*
 * A streaming play event that overrides only the name and takes every other field from
 * BaseAppMetricaEvent.
 */
package com.eltedor.domashniy.analytics.events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class StartStreamingEvent : BaseAppMetricaEvent() {
    override val name: String
        get() = "streaming_play"
}
