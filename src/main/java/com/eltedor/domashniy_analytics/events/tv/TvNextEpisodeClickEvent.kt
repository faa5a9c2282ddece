/*
 * Fixes the fields for a tv-screen click named tv_slot_future in the now_live block, alongside the
 * past and now slot events.
 */
package com.eltedor.domashniy_analytics.events.tv

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class TvNextEpisodeClickEvent : BaseAppMetricaEvent() {
    override val screen = "tv"
    override val name = "tv_slot_future"
    override val eventType = "click"
    override val block = "now_live"
}
