/*
 * Fixes the fields for a tv-screen click named tv_slot_now in the now_live block; only the name
 * differs from the other slot events.
 */
package com.eltedor.domashniy_analytics.events.tv

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class TvNowEpisodeClickEvent : BaseAppMetricaEvent() {
    override val screen = "tv"
    override val name = "tv_slot_now"
    override val eventType = "click"
    override val block = "now_live"
}
