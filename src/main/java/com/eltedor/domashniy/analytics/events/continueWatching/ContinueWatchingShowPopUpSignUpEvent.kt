/*
 * Show event, not a click, for the sign-up pop-up in the continue_watching block of the main
 * screen, with no extra parameters.
 */
package com.eltedor.domashniy.analytics.events.continueWatching

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ContinueWatchingShowPopUpSignUpEvent: BaseAppMetricaEvent() {
    override val name: String get() = "pop_up_sign_up"
    override val block: String get() = "continue_watching"
    override val screen: String get() = "main"
    override val eventType: String get() = "show"
}
