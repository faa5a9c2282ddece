/*
 * Defines an analytics click event whose screen, block, name and type are fixed strings, identical
 * for every instance.
 */
package com.eltedor.domashniy_analytics.events.profile

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class ProfileInfoMailClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "profile"
    /**
     * Same block as ProfileSupportEmailClickEvent; only name separates the two.
     */
    override val block: String = "contacts"
    override val name: String = "info_mail"
    override val eventType: String = "click"
}
