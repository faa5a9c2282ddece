/*
 * Advice-show event reported with type "auto" instead of "click"; the caller supplies screen and
 * value, and every other field is fixed.
 */
package com.eltedor.domashniy_analytics.events.stories.advice

import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent

class StoriesAdviceShowEvent(override val screen: String, override val eventValue: String) :
    StoriesBaseAppMetricaEvent() {
    override val name: String = "advice_show"
    override val block: String = "default"
    override val eventType: String = "auto"
}
