/*
 * Main-screen tile click for a video, recording its id, its tile position and a block supplied by
 * the caller.
 */
package com.eltedor.domashniy.analytics.events.main

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class MainScreenVideoItemClickEvent(
    private val videoId: String,
    private val position: Int,
    override val block: String,
) : BaseAppMetricaEvent() {
    override val name: String get() = "tile"
    override val screen: String get() = "main"
    /**
     * Builds a fresh map on each read: the base params plus event_type, position and video_id,
     * which win over any equal base keys.
     */
    override val params: Map<String, Any>
        get() = super.params + listOf(
            "event_type" to "click",
            "position" to position,
            "video_id" to videoId,
        )
}
