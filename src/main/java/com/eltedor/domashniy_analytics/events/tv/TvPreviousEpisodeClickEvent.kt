/*
 * Fixes the fields for a tv-screen click named tv_slot_past in the now_live block, with no
 * per-instance values.
 */
package com.eltedor.domashniy_analytics.events.tv

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class TvPreviousEpisodeClickEvent : BaseAppMetricaEvent() {
    override val screen = "tv"
    override val name = "tv_slot_past"
    override val eventType = "click"
    override val block = "now_live"
}
