/*
 * Main-screen click on all, for a block chosen by the caller.
 */
package com.eltedor.domashniy.analytics.events.main

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class MainScreenAllClickEvent(
    override val block: String
) : BaseAppMetricaEvent() {
    override val name: String get() = "all"
    override val screen: String get() = "main"
    /**
     * eventType is left to the base class here; the click type goes into params as event_type,
     * merging the pair list through map plus.
     */
    override val params: Map<String, Any>
        get() = super.params + listOf(
            "event_type" to "click",
        )
}
