/*
 * Click event for more in the main screen's continue_watching block; it takes no arguments and
 * adds nothing to the base parameters.
 */
package com.eltedor.domashniy.analytics.events.continueWatching

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ContinueWatchingMoreEvent: BaseAppMetricaEvent() {
    override val name: String get() = "more"
    override val block: String get() = "continue_watching"
    override val screen: String get() = "main"
    override val eventType: String get() = "click"
}
