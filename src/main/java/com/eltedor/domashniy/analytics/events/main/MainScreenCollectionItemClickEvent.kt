/*
 * Main-screen tile click for a collection, recording its id, its position and a block given by the
 * caller.
 */
package com.eltedor.domashniy.analytics.events.main

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class MainScreenCollectionItemClickEvent(
    private val collectionId: String,
    private val position: Int,
    override val block: String,
) : BaseAppMetricaEvent() {
    override val name: String get() = "tile"
    override val screen: String get() = "main"
    /**
     * event_type, position and collection_id are added to super.params each time params is read.
     */
    override val params: Map<String, Any>
        get() = super.params + listOf(
            "event_type" to "click",
            "position" to position,
            "collection_id" to collectionId,
        )
}
