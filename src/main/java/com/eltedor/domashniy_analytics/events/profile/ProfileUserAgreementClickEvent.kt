/*
 * Defines a fixed profile click event; every instance reports the same four strings.
 */
package com.eltedor.domashniy_analytics.events.profile

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProfileUserAgreementClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "profile"
    /**
     * Shared with ProfilePrivacyPolicyClickEvent, distinguished only by name.
     */
    override val block: String = "rules"
    override val name: String = "user_agreement"
    override val eventType: String = "click"
}
