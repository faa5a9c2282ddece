/*
 * Click event for sign_up in the main screen's continue_watching block; unlike the pop-up event,
 * it reports a click rather than a show.
 */
package com.eltedor.domashniy.analytics.events.continueWatching

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ContinueWatchingSignUpEvent: BaseAppMetricaEvent() {
    override val name: String get() = "sign_up"
    override val block: String get() = "continue_watching"
    override val screen: String get() = "main"
    override val eventType: String get() = "click"
}
