/*
 * Click event for closing advice: the caller supplies the screen and value, while name
 * "advice_close", block "default" and type "click" are fixed.
 */
package com.eltedor.domashniy_analytics.events.stories.advice

import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent

class StoriesAdviceCloseEvent(override val screen: String, override val eventValue: String) :
    StoriesBaseAppMetricaEvent() {
    override val name: String = "advice_close"
    override val block: String = "default"
    override val eventType: String = "click"
}
