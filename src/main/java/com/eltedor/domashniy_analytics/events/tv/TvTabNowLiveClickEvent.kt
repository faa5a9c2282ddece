/*
 * Fixes the fields for a click on the tv screen's now_live tab; here now_live is the name, and tab
 * is the block.
 */
package com.eltedor.domashniy_analytics.events.tv

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class TvTabNowLiveClickEvent : BaseAppMetricaEvent() {
    override val screen = "tv"
    override val name = "now_live"
    override val eventType = "click"
    override val block = "tab"
}
