/*
 * Click named "check_history" reported on the "history" screen in block "default"; it takes no
 * arguments and all fields are fixed.
 */
package com.eltedor.domashniy_analytics.events.stories.profile

import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent

class StoriesProfileChooseHistoryEvent() : StoriesBaseAppMetricaEvent() {
    override val name: String = "check_history"
    override val screen: String = "history"
    override val block: String = "default"
    override val eventType: String = "click"
}
