/*
 * Defines a fixed click event for the profile screen whose four strings never vary.
 */
package com.eltedor.domashniy_analytics.events.profile

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProfileSignInClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "profile"
    /**
     * Same block as EditProfile account events, which differ only by screen.
     */
    override val block: String = "account"
    override val name: String = "signin"
    override val eventType: String = "click"
}
