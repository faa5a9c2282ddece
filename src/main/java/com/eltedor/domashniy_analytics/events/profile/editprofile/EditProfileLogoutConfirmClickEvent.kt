/*
 * Defines a fixed editprofile click event for confirming inside the exit_pop_up block.
 */
package com.eltedor.domashniy_analytics.events.profile.editprofile

import com.eltedor.domashniy_analytics.BaseAppMetricaEvent

class EditProfileLogoutConfirmClickEvent : BaseAppMetricaEvent() {
    override val screen: String = "editprofile"
    /**
     * Same name "exit" as the logout click event, so block alone tells them apart.
     */
    override val block: String = "exit_pop_up"
    override val name: String = "exit"
    override val eventType: String = "click"
}
