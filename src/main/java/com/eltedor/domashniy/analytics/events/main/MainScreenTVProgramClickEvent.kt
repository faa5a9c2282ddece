/*
 * Click event for tv_programm on the main screen; it takes no arguments and is reported under the
 * default block with only the base parameters.
 */
package com.eltedor.domashniy.analytics.events.main

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class MainScreenTVProgramClickEvent: BaseAppMetricaEvent() {
    override val name: String get() = "tv_programm"
    override val block: String get() = "default"
    override val screen: String get() = "main"
    override val eventType: String get() = "click"
}
