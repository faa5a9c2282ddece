/*
 * Fixes the fields for a profile-screen click named stay in the subscription block; instances hold
 * no state of their own.
 */
package com.eltedor.domashniy_analytics.events.subscription

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class SubscriptionStayEvent : BaseAppMetricaEvent() {
    override val name = "stay"
    override val block = "subscription"
    override val screen = "profile"
    override val eventType = "click"
}
