/*
 * Fixes the analytics fields for a profile-screen click named disable in the subscription block;
 * nothing varies per instance.
 */
package com.eltedor.domashniy_analytics.events.subscription

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class SubscriptionDisableEvent : BaseAppMetricaEvent() {
    override val name = "disable"
    override val block = "subscription"
    override val screen = "profile"
    override val eventType = "click"
}
