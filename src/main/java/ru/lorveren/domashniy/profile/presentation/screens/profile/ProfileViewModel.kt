/*
 * Drives the profile screen by combining user, contest and subscription data into one screen state
 * and turning UI events into one-shot navigation actions. In init, three collectors on
 * UserStateData flows keep auth, contest membership and email in the state; each auth change also
 * rechecks the contest banner and, when signed in, reloads the profile. obtainEvent is the single
 * entry point for UI events: most branches post an analytics event, then call a private helper
 * that emits a ProfileScreenAction through sendAction. Switching servers runs the longest path:
 * logout is started and joined, local storages are cleared, the new server and SDK environment are
 * saved, and the app is asked to restart. contestJob and logoutJob are shared between methods so
 * that banner checks do not overlap and so that setHost can wait for logout.
 */
package ru.lorveren.domashniy.profile.presentation.screens.profile

import androidx.lifecycle.viewModelScope
import com.ctc.media.sdk.EnvironmentManager
import com.ctc.media.sdk.StoriesSdk
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.domashniy_data_storage.OnboardingDateStorage
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage.ServerUrl
import com.eltedor.domashniy.domashniy_data_storage.beholder.BeholderUrlDataStorage
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.feature.authorization.domain.useCase.LogoutUseCase
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.models.WebViewArgument
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelper
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.contest.ContestClickEvent
import com.eltedor.domashniy_analytics.events.profile.ProfilePrivacyPolicyClickEvent
import com.eltedor.domashniy_analytics.events.profile.ProfileSignInClickEvent
import com.eltedor.domashniy_analytics.events.profile.ProfileSupportEmailClickEvent
import com.eltedor.domashniy_analytics.events.profile.ProfileUserAgreementClickEvent
import com.eltedor.domashniy_analytics.events.stories.profile.StoriesProfileCheckFavoritesEvent
import com.eltedor.domashniy_analytics.events.stories.profile.StoriesProfileCheckHistoryEvent
import com.eltedor.domashniy_analytics.events.stories.profile.StoriesProfileCheckLikesEvent
import com.eltedor.domashniy_analytics.events.stories.profile.StoriesProfileCheckSubsEvent
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.lorveren.domashniy.profile.domain.usecase.contest.ContestUseCase
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBus
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCase
import ru.lorveren.domashniy.profile.presentation.screens.profile.models.ProfileScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.profile.models.ProfileScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.profile.models.ProfileScreenState
import ru.lorveren.domashniy.profile.presentation.screens.subscription.SubscriptionDestination
import ru.lorveren.domashniy.profile.presentation.screens.subscription.SubscriptionDestinationResolver

/**
 * The initial state reads the current contestIsActive value and isAuth() synchronously, so the
 * first render already has them before any collector emits.
 */
internal class ProfileViewModel(
    private val urlDataStorage: UrlDataStorage,
    private val userStateData: UserStateData,
    private val contestUseCase: ContestUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val localBeholder: LocalBeholder,
    private val beholderUrlDataStorage: BeholderUrlDataStorage,
    private val analyticService: AnalyticService,
    private val profileUseCase: ProfileUseCase,
    private val sdkStoriesSdk: StoriesSdk,
    private val helper: SdkIntegrationHelper,
    private val favoriteEventBus: FavoriteEventBus,
    private val onboardingDateStorage: OnboardingDateStorage,
) : MVIBaseViewModel<ProfileScreenState, ProfileScreenAction, ProfileScreenEvent>(
        ProfileScreenState(
            isUserMemberContest = userStateData.contestIsActive.value,
            isAuth = userStateData.isAuth(),
        ),
    ) {
    /**
     * Holds the running banner check; checkShowContestBanner reads it to skip a new check while
     * one is still active.
     */
    private var contestJob: Job? = null

    /**
     * Written by logout() and joined by setHost, so the server switch waits for the logout request
     * before clearing local data.
     */
    private var logoutJob: Job? = null

    init {
        // Each auth emission launches child coroutines of this collector, so the state update,
        // banner check and profile load run without blocking the next emission.
        viewModelScope.launch {
            userStateData.authState.collect { value ->
                launch {
                    updateState {
                        it.copy(
                            isAuth = value == UserStateData.AuthState.Authorized,
                        )
                    }
                }
                // Rechecked on every auth change because the banner is shown only to authorized
                // users.
                launch { checkShowContestBanner() }
                // Subscription status comes only from the profile's billing data, which is loaded
                // only for an authorized user.
                if (userStateData.isAuth()) {
                    launch { loadProfile() }
                }
                // Resets the flag on sign-out so a previous user's subscription is not shown; on
                // sign-in it stays unchanged until loadProfile succeeds.
                if (value == UserStateData.AuthState.Unauthorized) {
                    updateState { it.copy(isActiveSubscription = false) }
                }
            }
        }
        viewModelScope.launch {
            userStateData.contestIsActive.collect { value ->
                updateState {
                    it.copy(isUserMemberContest = value)
                }
            }
        }
        viewModelScope.launch {
            // A null email is stored as an empty string, so emailUser is never null.
            userStateData.userEmailState.collect { email ->
                updateState { it.copy(emailUser = email.orEmpty()) }
            }
        }
    }

    /**
     * Dispatches UI events; branches with analytics post the event before emitting the navigation
     * action.
     */
    override fun obtainEvent(viewEvent: ProfileScreenEvent) {
        when (viewEvent) {
            is ProfileScreenEvent.ShowPrivacyPolicyClick -> {
                analyticService.post(ProfilePrivacyPolicyClickEvent())
                showRule(
                    title = viewEvent.title,
                    link = viewEvent.link,
                )
            }

            is ProfileScreenEvent.ShowUserAgreement -> {
                analyticService.post(ProfileUserAgreementClickEvent())
                showRule(
                    title = viewEvent.title,
                    link = viewEvent.link,
                )
            }

            is ProfileScreenEvent.ContestAboutInfoClick -> showContestAboutInfo(viewEvent.title)
            is ProfileScreenEvent.SetNewHost -> setHost(viewEvent.serverUrl)
            is ProfileScreenEvent.SupportEmailClick -> {
                analyticService.post(ProfileSupportEmailClickEvent())
                navigateToEmail(viewEvent.email)
            }

            ProfileScreenEvent.NavigateToPromotion -> navigateToPromotion()
            ProfileScreenEvent.LoginInClick -> {
                analyticService.post(ProfileSignInClickEvent())
                navigateToAuthScreen()
            }

            ProfileScreenEvent.HistoryViewedClick -> {
                analyticService.post(StoriesProfileCheckHistoryEvent())
                navigateToHistoryViewedStories()
            }

            ProfileScreenEvent.FavoriteClick -> {
                analyticService.post(StoriesProfileCheckFavoritesEvent())
                navigateToFavoriteScreen()
            }
            ProfileScreenEvent.EditClick -> navigateToEditProfileScreen()

            // Audio language has no action or analytics yet, so the event is accepted and ignored.
            ProfileScreenEvent.LanguageAudio -> {}

            ProfileScreenEvent.LanguageSubtitlesClick -> {
                analyticService.post(StoriesProfileCheckSubsEvent())
                navigateToSubtitleSettingsScreen()
            }

            ProfileScreenEvent.LikedClick -> {
                analyticService.post(StoriesProfileCheckLikesEvent())
                navigateToLikesScreen()
            }

            // The destination depends on the current isActiveSubscription, so a tap before
            // loadProfile has finished resolves with the last known value, or false at start.
            ProfileScreenEvent.SubscriptionClick -> {
                when (
                    SubscriptionDestinationResolver.resolve(
                        isAuthorized = userStateData.isAuth(),
                        hasActiveSubscription = viewState.isActiveSubscription,
                    )
                ) {
                    SubscriptionDestination.ManageSubscription -> navigateToManageSubscribeScreen()
                    SubscriptionDestination.MoreDetailsSubscription -> navigateToMoreDetailsSubscribeScreen()
                }
            }

            // Profile reload is skipped for guests, but the contest status is refreshed in either
            // case.
            ProfileScreenEvent.UpdateProfile -> {
                if (userStateData.isAuth()) {
                    launchViewModelScope {
                        loadProfile()
                    }
                }
                checkStatusContest()
            }
        }
    }

    private fun checkStatusContest() {
        userStateData.updateContestActive()
    }

    private fun showRule(
        title: String,
        link: String,
    ) {
        openWebViewScreen(WebViewArgument(title, link))
    }

    /**
     * The web view opens only if getUrlContest invokes the callback with a URL; the analytics
     * event is posted first regardless.
     */
    private fun showContestAboutInfo(title: String) {
        viewModelScope.launch {
            analyticService.post(ContestClickEvent())
            contestUseCase.getUrlContest({ url ->
                openWebViewScreen(WebViewArgument(title, url))
            })
        }
    }

    /**
     * Suspends the caller until the banner check finishes; if a check is already active it returns
     * at once without waiting for it.
     */
    private suspend fun checkShowContestBanner() {
        if (contestJob?.isActive == true) return
        // Reached only when the previous job is null or no longer active, so this cancel does not
        // interrupt a running check.
        contestJob?.cancel()

        contestJob =
            launchViewModelScope {
                // The banner requires both an active contest and an authorized user; an inactive
                // contest always hides it.
                contestUseCase.whenContest(onActive = {
                    updateState { it.copy(isShowContestBanner = userStateData.isAuth()) }
                }, onNotActive = {
                    updateState { it.copy(isShowContestBanner = false) }
                })
            }
        contestJob?.join()
    }

    private fun setHost(server: ServerUrl) =
        viewModelScope.launch {
            // logout() launches its own coroutine; it is joined so the server call finishes
            // before the local clearing below.
            logout()
            logoutJob?.join()
            // This clearing runs whether or not logout succeeded, because logout() clears user
            // data only on success.
            beholderUrlDataStorage.clear()
            urlDataStorage.saveServer(server)
            userStateData.clearUserData()
            favoriteEventBus.clear()
            onboardingDateStorage.clear()
            // The when expression must cover every ServerUrl, so adding a server value requires a
            // matching SDK environment here.
            sdkStoriesSdk.chooseSdkEnvironment(
                when (server) {
                    ServerUrl.Prod -> EnvironmentManager.SdkEnvironment.Prod
                    ServerUrl.Preprod -> EnvironmentManager.SdkEnvironment.PreProd
                    ServerUrl.Stage -> EnvironmentManager.SdkEnvironment.Stage
                },
            )

            // Restart is requested last so every storage write above has already been made.
            restartApp()
        }

    private fun navigateToSubtitleSettingsScreen() {
        sendAction(ProfileScreenAction.NavigateToSubtitlesSettingsScreen)
    }

    private fun navigateToManageSubscribeScreen() {
        sendAction(ProfileScreenAction.NavigateToManageSubscribeScreen)
    }

    private fun navigateToMoreDetailsSubscribeScreen() {
        sendAction(ProfileScreenAction.NavigateToMoreDetailsSubscribeScreen)
    }

    private fun navigateToEditProfileScreen() {
        sendAction(ProfileScreenAction.NavigateToEditProfileScreen)
    }

    private fun navigateToFavoriteScreen() {
        sendAction(ProfileScreenAction.NavigateToFavoriteScreen)
    }

    private fun navigateToLikesScreen() {
        sendAction(ProfileScreenAction.NavigateToLikesScreen)
    }

    private fun openWebViewScreen(data: WebViewArgument) {
        sendAction(ProfileScreenAction.OpenWebViewScreen(data))
    }

    private fun restartApp() {
        sendAction(ProfileScreenAction.RestartApp)
    }

    private fun navigateToAuthScreen() {
        sendAction(ProfileScreenAction.NavigateToAuthScreen)
    }

    private fun navigateToEmail(email: String) {
        sendAction(ProfileScreenAction.NavigateToEmail(email))
    }

    private fun navigateToHistoryViewedStories() {
        sendAction(ProfileScreenAction.NavigateToHistoryViewed)
    }

    /**
     * Promotion taps post the same ContestClickEvent as the contest info link.
     */
    private fun navigateToPromotion() {
        analyticService.post(ContestClickEvent())
        sendAction(ProfileScreenAction.NavigateToPromotion)
    }

    private fun logout() {
        // The job is stored before the coroutine body runs, so setHost can join it right after
        // calling logout().
        logoutJob = viewModelScope.launch {
            val response: CoroutineResult<AccountResponse> =
                try {
                    CoroutineResult.Success(logoutUseCase())
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    CoroutineResult.Failure(e)
                }
            // Session data, favorites, local beholder events and beholder URLs are cleared only
            // after the server confirms logout; on failure local state is left as it was.
            if (response is CoroutineResult.Success) {
                userStateData.clearUserData()
                favoriteEventBus.clear()
                localBeholder.beholder().clearLocalStorageEvents()
                beholderUrlDataStorage.clear()
                helper.onHostLogout()
            }
            // A failure's throwable is logged through Sentry's logcat adapter with a fixed tag.
            response.exceptionOrNull()?.let {
                SentryLogcatAdapter.e("javaClass", it.message, it)
            }
        }
    }

    /**
     * On failure the state is left untouched, so the previous isActiveSubscription value remains.
     */
    private suspend fun loadProfile() {
        val result = profileUseCase.getProfile()
        if (result is CoroutineResult.Success) {
            val value = result.value
            updateState {
                it.copy(
                    isActiveSubscription = value.data.billing.any { it.attributes.isActive },
                )
            }
        }
    }
}
