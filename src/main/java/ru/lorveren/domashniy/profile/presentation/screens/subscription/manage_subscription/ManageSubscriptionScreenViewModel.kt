/*
 * Drives a subscription management screen. It waits for the user's auth state, then loads and
 * observes profile data to find the single active subscription and expose its renewal flag, id,
 * cost and expiry date, or it sets a redirect destination instead. UI events toggle a confirmation
 * dialog, post analytics events and flip auto-renewal through the interactor. Two flags shared
 * between coroutines record whether profile observation has begun and whether subscription data is
 * present, and the second decides what a retry does. Screen state moves between Loading, Default
 * and Error as requests start and finish.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription

import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.utils.DateTimeUtils
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.subscription.SubscriptionDisableEvent
import com.eltedor.domashniy_analytics.events.subscription.SubscriptionEnableEvent
import com.eltedor.domashniy_analytics.events.subscription.SubscriptionStayEvent
import kotlinx.coroutines.flow.collectLatest
import ru.lorveren.domashniy.profile.domain.interactor.subscription.SubscriptionInteractor
import ru.lorveren.domashniy.profile.domain.profile.ProfileEntity
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCase
import ru.lorveren.domashniy.profile.presentation.screens.subscription.SubscriptionDestination
import ru.lorveren.domashniy.profile.presentation.screens.subscription.SubscriptionDestinationResolver
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models.ManageSubscriptionScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models.ManageSubscriptionScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models.ManageSubscriptionScreenState

public class ManageSubscriptionScreenViewModel(
    private val subscriptionInteractor: SubscriptionInteractor,
    private val profileUseCase: ProfileUseCase,
    private val analyticService: AnalyticService,
    private val userStateData: UserStateData,
) : MVIBaseViewModel<ManageSubscriptionScreenState, ManageSubscriptionScreenAction, ManageSubscriptionScreenEvent>(
    initialState = ManageSubscriptionScreenState()
) {

    /**
     * Set once the first Authorized state starts profile work and never reset, so repeated
     * Authorized emissions start no second collector or load.
     */
    private var isProfileObservationStarted: Boolean = false
    /**
     * True only after updateProfileState found exactly one active subscription; RetryRenew uses it
     * to choose between repeating the renewal toggle and reloading the profile.
     */
    private var hasSubscriptionData: Boolean = false

    init {
        // Nothing loads until authState reports Authorized.
        resolveAccess()
    }

    override fun obtainEvent(viewEvent: ManageSubscriptionScreenEvent) {
        when (viewEvent) {
            ManageSubscriptionScreenEvent.OnBackClick -> {
                onBackPressed(ManageSubscriptionScreenAction.OnBack)
            }

            // Cancelling only hides the dialog and records a stay event; renewal is unchanged.
            ManageSubscriptionScreenEvent.CancelDisableAuthRenewalCLick -> {
                analyticService.post(SubscriptionStayEvent())
                updateState { it.copy(showQuestionToDisableDialog = false) }
            }

            // Confirm and enable both call handleAutoRenew, which inverts the current autoRenewing
            // value rather than setting a fixed one.
            ManageSubscriptionScreenEvent.ConfirmDisableAuthRenewalCLick -> {
                analyticService.post(SubscriptionDisableEvent())
                handleAutoRenew()
            }

            // Disabling needs confirmation in a dialog first, while enabling acts at once.
            ManageSubscriptionScreenEvent.DisableAutoRenewalClick -> {
                updateState { it.copy(showQuestionToDisableDialog = true) }
            }

            ManageSubscriptionScreenEvent.DismissDialogDisableAutoRenewal -> {
                updateState { it.copy(showQuestionToDisableDialog = false) }
            }

            ManageSubscriptionScreenEvent.EnableAuthRenewalClick -> {
                analyticService.post(SubscriptionEnableEvent())
                handleAutoRenew()
            }

            // A failed toggle leaves autoRenewing unchanged, so retrying inverts the same value
            // and requests the same change; without subscription data the profile is fetched
            // again.
            ManageSubscriptionScreenEvent.RetryRenew -> {
                if (hasSubscriptionData) {
                    handleAutoRenew()
                } else {
                    loadProfile()
                }
            }
        }
    }

    private fun resolveAccess() {
        launchViewModelScope {
            // collectLatest cancels the previous block when a new auth state arrives; Default is
            // ignored.
            userStateData.authState.collectLatest { authState ->
                when (authState) {
                    UserStateData.AuthState.Default -> Unit
                    UserStateData.AuthState.Unauthorized -> {
                        // Unauthorized users always get the resolver's result for no active
                        // subscription, stored for the UI to redirect.
                        val destination = SubscriptionDestinationResolver.resolve(
                            isAuthorized = false,
                            hasActiveSubscription = false
                        )
                        updateState {
                            it.copy(redirectDestination = destination)
                        }
                    }

                    UserStateData.AuthState.Authorized -> {
                        if (isProfileObservationStarted) {
                            return@collectLatest
                        }
                        isProfileObservationStarted = true
                        // The flow is subscribed before the direct load, so both the flow's
                        // emissions and the getProfile result feed updateProfileState; whichever
                        // is applied last wins.
                        subscribeProfile()
                        loadProfile()
                    }
                }
            }
        }
    }

    private fun subscribeProfile() {
        launchViewModelScope {
            // Null emissions are skipped, so the state keeps the last applied profile.
            subscriptionInteractor.getProfileDataStateFlow().collect { profileData ->
                if (profileData != null) {
                    updateProfileState(profileEntity = profileData)
                }
            }
        }
    }

    private fun updateProfileState(profileEntity: ProfileEntity) {
        // Example: billing entries [active, inactive, active] give two active ones, so the
        // resolver gets hasActiveSubscription = true, but singleOrNull below returns null and the
        // error reports a count of 2.
        val activeSubscriptions = profileEntity.billing.filter { it.attributes.isActive }
        val destination = SubscriptionDestinationResolver.resolve(
            isAuthorized = true,
            hasActiveSubscription = activeSubscriptions.isNotEmpty()
        )

        // This branch clears the error and sets the redirect but leaves screenState as it was, for
        // instance Loading.
        if (destination == SubscriptionDestination.MoreDetailsSubscription) {
            hasSubscriptionData = false
            updateState {
                it.copy(
                    error = null,
                    redirectDestination = destination
                )
            }
            return
        }

        val activeSubscription = activeSubscriptions.singleOrNull()
        if (activeSubscription == null) {
            hasSubscriptionData = false
            showProfileError(
                error = IllegalStateException("Expected exactly one active subscription, got ${activeSubscriptions.size}")
            )
            return
        }

        // Success clears any error and redirect, and the expiry time is formatted through
        // DateTimeUtils.
        hasSubscriptionData = true
        updateState {
            it.copy(
                screenState = ManageSubscriptionScreenState.ScreenState.Default,
                autoRenewing = activeSubscription.attributes.autoRenewing,
                subscriptionId = activeSubscription.id,
                subscriptionCost = activeSubscription.attributes.paymentMethodPrice.amount,
                activeSubscriptionDate = DateTimeUtils.formatDateISO(date = activeSubscription.attributes.expiryTime),
                error = null,
                redirectDestination = null
            )
        }
    }

    private fun loadProfile() {
        // Loading is shown and the old error cleared before the request, so a retry from Error
        // shows progress.
        updateState {
            it.copy(
                screenState = ManageSubscriptionScreenState.ScreenState.Loading,
                error = null
            )
        }

        launchViewModelScope {
            val result = profileUseCase.getProfile()
            // Only a Success value is applied; any exception carried by the result is shown as an
            // error.
            if (result is CoroutineResult.Success) {
                updateProfileState(profileEntity = result.value.data)
            }
            result.exceptionOrNull()?.let(::showProfileError)
        }
    }

    private fun showProfileError(error: Throwable) {
        updateState {
            it.copy(
                screenState = ManageSubscriptionScreenState.ScreenState.Error,
                error = error
            )
        }
    }

    private fun handleAutoRenew() {
        // The dialog is hidden and Loading shown before the request.
        updateState {
            it.copy(
                screenState = ManageSubscriptionScreenState.ScreenState.Loading,
                showQuestionToDisableDialog = false
            )
        }

        launchViewModelScope {
            val autoRenewResult = runCatching {
                // Id and current flag are read from viewState when the coroutine runs; for example
                // autoRenewing true sends autoRenew = false.
                val newRenewValue = !viewState.autoRenewing
                subscriptionInteractor.authRenew(
                    autoRenew = newRenewValue,
                    subscriptionId = viewState.subscriptionId
                )
            }
            // The new flag and expiry come from the response; this expiryTime is stored as
            // received, not passed through formatDateISO as at load.
            autoRenewResult.onSuccess { response ->
                updateState {
                    it.copy(
                        screenState = ManageSubscriptionScreenState.ScreenState.Default,
                        autoRenewing = response.data.autoRenewing,
                        activeSubscriptionDate = response.data.expiryTime
                    )
                }
            }
            // Any exception thrown by authRenew is caught by runCatching and shown here, with
            // autoRenewing and subscriptionId left as they were.
            autoRenewResult.onFailure { error ->
                updateState {
                    it.copy(
                        screenState = ManageSubscriptionScreenState.ScreenState.Error,
                        error = error
                    )
                }
            }
        }
    }
}
