/*
 * Fixes the fields for a tv-screen click named tv_programm in the now_live block; it adds no
 * parameters beyond the base ones.
 */
package com.eltedor.domashniy_analytics.events.tv

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class TvProgramClickEvent : BaseAppMetricaEvent() {
    override val screen = "tv"
    override val name = "tv_programm"
    override val eventType = "click"
    override val block = "now_live"
}
