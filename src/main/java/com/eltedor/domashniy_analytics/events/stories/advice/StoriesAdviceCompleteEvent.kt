/*
 * Click event for completing advice whose value may be null; the caller gives screen and value,
 * and name and block stay fixed.
 */
package com.eltedor.domashniy_analytics.events.stories.advice

import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent

class StoriesAdviceCompleteEvent(override val screen: String, override val eventValue: String?) :
    StoriesBaseAppMetricaEvent() {
    override val name: String = "advice_complete"
    override val block: String = "default"
    override val eventType: String = "click"

}
