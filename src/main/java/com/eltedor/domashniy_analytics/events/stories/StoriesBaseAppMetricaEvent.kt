/*
 * Adds "content_shape" = "stories" to the base event's parameters for every stories event; Map
 * plus replaces any same-named key.
 */
package com.eltedor.domashniy_analytics.events.stories

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

abstract class StoriesBaseAppMetricaEvent: BaseAppMetricaEvent() {

    override val params: Map<String, Any>
        get() = super.params + ("content_shape" to "stories")
}
