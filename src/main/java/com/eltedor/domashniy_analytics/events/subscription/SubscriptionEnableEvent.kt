/*
 * Fixes the analytics fields for a profile-screen click named enable in the subscription block;
 * every instance reports identical values.
 */
package com.eltedor.domashniy_analytics.events.subscription

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class SubscriptionEnableEvent : BaseAppMetricaEvent() {
    override val name = "enable"
    override val block = "subscription"
    override val screen = "profile"
    override val eventType = "click"
}
