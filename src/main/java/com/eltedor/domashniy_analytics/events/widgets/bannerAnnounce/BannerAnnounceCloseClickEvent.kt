/*
 * Reports a close click on an announcement banner; the caller supplies the screen, and the banner
 * id is added to the parameters.
 */
package com.eltedor.domashniy_analytics.events.widgets.bannerAnnounce

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class BannerAnnounceCloseClickEvent(override val screen: String, private val bannerId: String) :
    BaseAppMetricaEvent() {
    override val block = "announcement_b"
    override val eventType = "click"
    override val name = "close"

    /**
     * Pair plus appends banner_id to the base map; a base banner_id entry would be replaced.
     */
    override val params: Map<String, Any>
        get() {
            return super.params + ("banner_id" to bannerId)
        }
}
