/*
 * Defines a fixed editprofile click event in the account block, constant per instance.
 */
package com.eltedor.domashniy_analytics.events.profile.editprofile

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class EditProfileLogoutClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "editprofile"
    override val block: String = "account"
    /**
     * Same name as EditProfileLogoutConfirmClickEvent; only block differs.
     */
    override val name: String = "exit"
    override val eventType: String = "click"
}
