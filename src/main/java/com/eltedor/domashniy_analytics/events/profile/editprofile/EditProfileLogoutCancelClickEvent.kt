/*
 * Defines a fixed editprofile click event for cancelling inside the exit_pop_up block.
 */
package com.eltedor.domashniy_analytics.events.profile.editprofile

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class EditProfileLogoutCancelClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "editprofile"
    /**
     * Shared with the logout confirm event; name "cancel" versus "exit" separates them.
     */
    override val block: String = "exit_pop_up"
    override val name: String = "cancel"
    override val eventType: String = "click"
}
