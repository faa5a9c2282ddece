/*
 * Fixes the fields for a click named gotonsite in the button block; unlike its siblings, the
 * screen here is subscription, not profile.
 */
package com.eltedor.domashniy_analytics.events.subscription

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class SubscriptionGoToSiteEvent : BaseAppMetricaEvent() {
    override val screen = "subscription"
    override val name = "gotonsite"
    override val block = "button"
    override val eventType = "click"
}
