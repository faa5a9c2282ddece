/*
 * The two user inputs the screen can report, neither carrying data.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.detail_info_subscription.models

sealed interface DetailInfoSubscriptionScreenEvent {
    data object OnBack : DetailInfoSubscriptionScreenEvent
    data object NavigateToSiteClick : DetailInfoSubscriptionScreenEvent
}
