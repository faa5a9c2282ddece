/*
 * Defines a constant-valued click event on the profile screen; all four identifying strings are
 * fixed.
 */
package com.eltedor.domashniy_analytics.events.profile

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProfilePrivacyPolicyClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "profile"
    /**
     * Shared with ProfileUserAgreementClickEvent; name tells them apart.
     */
    override val block: String = "rules"
    override val name: String = "privacy_policy"
    override val eventType: String = "click"
}
