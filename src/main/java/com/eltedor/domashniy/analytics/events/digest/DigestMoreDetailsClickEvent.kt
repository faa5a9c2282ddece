/*
 * Click event for details on the digest screen, with the block chosen by the caller and no extra
 * parameters.
 */
package com.eltedor.domashniy.analytics.events.digest

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class DigestMoreDetailsClickEvent(
    override val block: String,
) : BaseAppMetricaEvent() {
    override val screen: String get() = "digest"
    override val name: String get() = "details"
    override val eventType: String get() = "click"
}
