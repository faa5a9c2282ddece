/*
 * Maps login and subscription state to a subscription screen.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription

internal object SubscriptionDestinationResolver {
    /**
     * Both flags must be true for ManageSubscription; otherwise MoreDetailsSubscription.
     */
    fun resolve(isAuthorized: Boolean, hasActiveSubscription: Boolean): SubscriptionDestination =
        if (isAuthorized && hasActiveSubscription) {
            SubscriptionDestination.ManageSubscription
        } else {
            SubscriptionDestination.MoreDetailsSubscription
        }
}
