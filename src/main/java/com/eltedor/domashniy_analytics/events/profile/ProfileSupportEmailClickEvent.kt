/*
 * Defines a fixed click event for the profile screen with constant identifying strings.
 */
package com.eltedor.domashniy_analytics.events.profile

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProfileSupportEmailClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "profile"
    /**
     * Matches ProfileInfoMailClickEvent's block; only name differs.
     */
    override val block: String = "contacts"
    override val name: String = "support_mail"
    override val eventType: String = "click"
}
