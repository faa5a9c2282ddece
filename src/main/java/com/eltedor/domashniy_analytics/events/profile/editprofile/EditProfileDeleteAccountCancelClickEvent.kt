/*
 * Defines a fixed editprofile click event for cancelling inside the delete_account block.
 */
package com.eltedor.domashniy_analytics.events.profile.editprofile

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class EditProfileDeleteAccountCancelClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "editprofile"
    override val block: String = "delete_account"
    /**
     * Same name as EditProfileLogoutCancelClickEvent; block is what separates them.
     */
    override val name: String = "cancel"
    override val eventType: String = "click"
}
