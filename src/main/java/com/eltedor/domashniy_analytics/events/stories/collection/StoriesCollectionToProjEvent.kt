/*
 * Click event "to_proj" carrying the caller's project id, always reported on the "collection"
 * screen in the "default" block.
 */
package com.eltedor.domashniy_analytics.events.stories.collection

import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent

class StoriesCollectionToProjEvent(

    override val projectId: String
) :
    StoriesBaseAppMetricaEvent() {

    override val name: String = "to_proj"
    override val screen: String = "collection"
    override val block: String = "default"
    override val eventType: String = "click"
}
