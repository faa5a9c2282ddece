/*
 * The two requests the screen can be asked to carry out: open a site, or go back.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.models

sealed interface DetailInfoSubscriptionScreenAction {
    /**
     * Unlike the click event, this carries the address to open.
     */
    data class NavigateToSite(val link: String) : DetailInfoSubscriptionScreenAction
    data object OnBack : DetailInfoSubscriptionScreenAction
}
