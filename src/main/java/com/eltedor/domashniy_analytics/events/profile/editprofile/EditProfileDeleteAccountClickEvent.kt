/*
 * Defines a fixed editprofile click event inside the account block, constant for every instance.
 */
package com.eltedor.domashniy_analytics.events.profile.editprofile

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class EditProfileDeleteAccountClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "editprofile"
    override val block: String = "account"
    /**
     * This name equals the block string used by the cancel and confirm events.
     */
    override val name: String = "delete_account"
    override val eventType: String = "click"
}
