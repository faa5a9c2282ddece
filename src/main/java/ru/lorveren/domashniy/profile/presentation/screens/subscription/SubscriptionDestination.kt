/*
 * Lists the two screens a subscription entry point can lead to.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription

enum class SubscriptionDestination {
    ManageSubscription,
    MoreDetailsSubscription,
}
