/*
 * A fixed app-start event on the splash screen, where every field is a constant getter overriding
 * BaseAppMetricaEvent.
 */
package com.eltedor.domashniy.analytics.events

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class AppStartEvent : BaseAppMetricaEvent() {
    override val name: String
        get() = "app_start"
    override val block: String
        get() = "default"
    override val screen: String
        get() = "splash_screen"
    override val eventType: String
        get() = "loading"
}
