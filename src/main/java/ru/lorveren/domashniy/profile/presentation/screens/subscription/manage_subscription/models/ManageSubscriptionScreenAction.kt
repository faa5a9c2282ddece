/*
 * Closed set of actions this screen emits; it holds only OnBack.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models

sealed interface ManageSubscriptionScreenAction {
    data object OnBack : ManageSubscriptionScreenAction
}
