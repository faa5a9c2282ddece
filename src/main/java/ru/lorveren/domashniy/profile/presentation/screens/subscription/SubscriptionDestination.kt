package ru.lorveren.domashniy.profile.presentation.screens.subscription

/**
 * Target screen for the subscription entry, chosen by SubscriptionDestinationResolver.
 */
internal enum class SubscriptionDestination {
    ManageSubscription,
    MoreDetailsSubscription,
}
