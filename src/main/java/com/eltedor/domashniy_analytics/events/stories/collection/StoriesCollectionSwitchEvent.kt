/*
 * Click event named "switch" on a caller-chosen screen; only the screen varies, while name, block
 * and type stay constant.
 */
package com.eltedor.domashniy_analytics.events.stories.collection

import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent

class StoriesCollectionSwitchEvent(

    override val screen: String
) :
    StoriesBaseAppMetricaEvent() {

    override val name: String = "switch"
    override val block: String = "default"
    override val eventType: String = "click"
}
