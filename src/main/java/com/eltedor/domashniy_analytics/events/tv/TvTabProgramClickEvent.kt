/*
 * Fixes the fields for a click on the tv screen's programm tab, the counterpart of the now_live
 * tab event.
 */
package com.eltedor.domashniy_analytics.events.tv

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class TvTabProgramClickEvent : BaseAppMetricaEvent() {
    override val screen = "tv"
    override val name = "programm"
    override val eventType = "click"
    override val block = "tab"
}
