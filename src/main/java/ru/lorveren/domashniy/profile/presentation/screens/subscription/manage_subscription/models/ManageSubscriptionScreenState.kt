/*
 * Immutable state for the manage-subscription screen. A default instance starts in Loading, with
 * auto-renewal off, the disable dialog hidden, no error and no redirect destination.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models

import com.eltedor.domashniy.data.common.Currency
import ru.lorveren.domashniy.profile.presentation.screens.subscription.SubscriptionDestination

data class ManageSubscriptionScreenState(
    val screenState: ScreenState = ScreenState.Loading,
    val autoRenewing: Boolean = false,
    val subscriptionId: Int = 0,
    val subscriptionCost: Int = 79,
    val currency: Currency = Currency.RUB,
    val activeSubscriptionDate: String = "",
    val showQuestionToDisableDialog: Boolean = false,
    val error: Throwable? = null,
    val redirectDestination: SubscriptionDestination? = null,
) {

    /**
     * The screen has three phases, and a new state starts in Loading.
     */
    enum class ScreenState { Loading, Default, Error }
}
