/*
 * Closed set of user events for the manage-subscription screen: back navigation, the dialog flow
 * for turning off auto-renewal, turning renewal back on, and retrying the renewal.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models

/**
 * Because the interface is sealed, a when over these events with no else branch must handle all
 * seven objects.
 */
sealed interface ManageSubscriptionScreenEvent {
    data object OnBackClick : ManageSubscriptionScreenEvent
    data object DisableAutoRenewalClick : ManageSubscriptionScreenEvent
    data object DismissDialogDisableAutoRenewal : ManageSubscriptionScreenEvent
    data object ConfirmDisableAuthRenewalCLick : ManageSubscriptionScreenEvent
    data object CancelDisableAuthRenewalCLick : ManageSubscriptionScreenEvent
    data object EnableAuthRenewalClick : ManageSubscriptionScreenEvent
    data object RetryRenew : ManageSubscriptionScreenEvent
}
