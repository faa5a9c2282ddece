/*
 * Defines a fixed editprofile click event inside the delete_account block, with constant
 * identifying strings.
 */
package com.eltedor.domashniy_analytics.events.profile.editprofile

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class EditProfileDeleteAccountConfirmClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "editprofile"
    /**
     * Pairs with the cancel event's block; name "delete" versus "cancel" distinguishes them.
     */
    override val block: String = "delete_account"
    override val name: String = "delete"
    override val eventType: String = "click"
}
