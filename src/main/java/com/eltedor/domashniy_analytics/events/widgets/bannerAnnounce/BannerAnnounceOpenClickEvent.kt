/*
 * Reports an open click on an announcement banner; the caller supplies the screen and the event
 * value, and the banner id joins the parameters.
 */
package com.eltedor.domashniy_analytics.events.widgets.bannerAnnounce

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class BannerAnnounceOpenClickEvent(
    override val screen: String,
    override val eventValue: String,
    private val bannerId: String
) : BaseAppMetricaEvent() {
    override val block = "announcement_b"
    override val eventType = "click"
    override val name = "open"

    /**
     * Same merge as the close event: banner_id is added on every read, overriding any base key of
     * that name.
     */
    override val params: Map<String, Any>
        get() {
            return super.params + ("banner_id" to bannerId)
        }
}
