/*
 * Fixes the fields for a tv-screen click named main_tile in the now_live block; it takes no
 * constructor data.
 */
package com.eltedor.domashniy_analytics.events.tv

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class TvMainLiveClickEvent : BaseAppMetricaEvent() {
    override val screen = "tv"
    override val name = "main_tile"
    override val eventType = "click"
    override val block = "now_live"
}
