/*
 * Starts app-wide work when the main activity's view model is created: it posts an app-start
 * analytics event and records the first-session timestamp. It then watches the authorization
 * state, and on each Authorized emission it runs pending post-auth actions and flushes locally
 * stored beholder events. It also refreshes contest data, loads the profile in the background, and
 * registers the onboarding guide with its rules on the overlay observer. Coroutines started in
 * viewModelScope are cancelled when the view model is cleared.
 */
package com.eltedor.domashniy.presentation.activities

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.eltedor.domashniy.analytics.events.AppStartEvent
import com.eltedor.domashniy.appreview.usecases.MarkFirstSessionUseCase
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.auth_service.impl.AuthorizationState
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.domain.postauth.PostAuthActionProcessor
import com.eltedor.domashniy.kotlinutils.runSuspendCatching
import com.eltedor.domashniy.onboarding.guide.steps.feedCollectionButtonRule
import com.eltedor.domashniy.onboarding.guide.steps.feedCollectionButtonViewGuideStep
import com.eltedor.domashniy.onboarding.guide.steps.feedFullViewGuideStep
import com.eltedor.domashniy.onboarding.guide.steps.feedFullViewToolTipRule
import com.eltedor.domashniy.onboarding.guide.steps.feedNavTabGuideStep
import com.eltedor.domashniy.onboarding.guide.steps.feedNavTabRule
import com.eltedor.domashniy.onboarding.guide.steps.feedSwipeGuideStep
import com.eltedor.domashniy.onboarding.guide.steps.feedSwipeToolTipRule
import com.eltedor.domashniy.onboarding.guide.steps.projectAllEpisodesRule
import com.eltedor.domashniy.onboarding.guide.steps.projectAllEpisodesStep
import com.eltedor.domashniy.onboarding.guide.steps.projectFavoritesRule
import com.eltedor.domashniy.onboarding.guide.steps.projectFavoritesStep
import com.eltedor.domashniy.onboarding.guide.steps.projectLikesRule
import com.eltedor.domashniy.onboarding.guide.steps.projectLikesStep
import com.eltedor.domashniy_analytics.AnalyticService

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ru.lorveren.domashniy.profile.domain.usecase.contest.ContestUseCase
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCase
import ru.lorveren.onboarding.GuideOverlayObserver
import ru.lorveren.onboarding.guide.Guide

class MainActivityViewModel constructor(
    private val localBeholder: LocalBeholder,
    private val authorizationService: AuthorizationService,
    private val postAuthActionProcessor: PostAuthActionProcessor,
    val analyticService: AnalyticService,
    contestUseCase: ContestUseCase,
    private val profileUseCase: ProfileUseCase,
    val guideOverlayObserver: GuideOverlayObserver,
    val markFirstSessionUseCase: MarkFirstSessionUseCase,
) : ViewModel() {

    /**
     * Holds the flush started by sendAllEventsOnBeholder, so a later Authorized emission can tell
     * whether the earlier send is still running.
     */
    private var sendEventsJob: Job? = null

    var isActivateDorraRa = false

    /**
     * Compose state, so composables that read this recompose when it changes; the bottom bar
     * starts visible.
     */
    var isVisibleBottomNavigation: MutableState<Boolean> = mutableStateOf(true)

    var isNavToCollectionStories: MutableState<Boolean> = mutableStateOf(false)

    init {
        analyticService.post(AppStartEvent())
        // Any exception that escapes the collector below ends that coroutine and is only logged
        // here.
        val exceptionHandler =
            CoroutineExceptionHandler { _, throwable ->
                SentryLogcatAdapter.e(javaClass.simpleName, throwable.message, throwable)
            }
        viewModelScope.launch(exceptionHandler) {
            // Runs before collection begins, so it happens whatever the authorization state is.
            markFirstSessionUseCase.markFirstSessionTimeStamp()
            // Collection lasts for the view model's lifetime; each Authorized emission repeats the
            // steps below, and every other state is ignored.
            authorizationService.authStateFlow.collect { authState ->
                if (authState !is AuthorizationState.Authorized) return@collect
                postAuthActionProcessor.processPendingActions()
                // This check skips the flush when nothing is stored, though the flush re-reads the
                // events itself.
                if (localBeholder.beholder().getLocalStorageEvents().isNotEmpty()) {
                    // Passing the collector's own scope makes the send job its child; collection
                    // continues without waiting for it.
                    sendAllEventsOnBeholder(this)
                }
            }
        }
        contestUseCase.refreshData()
        loadProfileData()
        makeOnboardingGuide()
    }

    private fun makeOnboardingGuide() {
        val guide = Guide(
            listOf(
                feedNavTabGuideStep,
                feedSwipeGuideStep,
                feedFullViewGuideStep,
                feedCollectionButtonViewGuideStep,
                projectLikesStep,
                projectFavoritesStep,
                projectAllEpisodesStep,
            )
        )
        // Each onboarding step above has a matching rule added here, seven in all.
        guideOverlayObserver.ruleFlowController.apply {
            addRule(feedNavTabRule)
            addRule(feedSwipeToolTipRule)
            addRule(feedFullViewToolTipRule)
            addRule(feedCollectionButtonRule)
            addRule(projectFavoritesRule)
            addRule(projectLikesRule)
            addRule(projectAllEpisodesRule)
        }
        guideOverlayObserver.registerGuide(guide)
        guideOverlayObserver.setFlag("app_loading")
    }

    private fun loadProfileData() {
        // Init does not wait for this, and the returned profile is not used here.
        viewModelScope.launch {
            profileUseCase.getProfile()
        }
    }

    // Sends locally stored beholder events, then clears the local storage; skipped while a previous run is active.
    private fun sendAllEventsOnBeholder(scope: CoroutineScope) {
        // While an earlier send is active, this call returns without queuing anything, and new
        // events wait for a later Authorized emission.
        if (sendEventsJob?.isActive == true) return
        // Because launch returns at once, this only catches failures in starting the job, not
        // errors inside it.
        runSuspendCatching {
            sendEventsJob = scope.launch {
                // The IO child writes this flag, and join makes that write finish before the flag
                // is read.
                var sendFailed = false
                launch(Dispatchers.IO) {
                    val beholder = localBeholder.beholder()
                    // The events are read again at send time; if the list is empty, the child
                    // returns, sendFailed stays false, and clearing still runs.
                    val beholderEvents = localBeholder.beholder().getLocalStorageEvents()
                    if (beholderEvents.isEmpty()) return@launch
                    runSuspendCatching {
                        beholder.sendAllEvents(beholderEvents)
                    }.exceptionOrNull()?.let { throwable ->
                        sendFailed = true
                        SentryLogcatAdapter.e(scope.javaClass.simpleName, throwable.message, throwable)
                    }
                }.join()
                // After a failed send the events stay stored, so the next Authorized emission
                // tries them again; storage is cleared only after a send that did not throw.
                if (sendFailed) return@launch
                localBeholder.beholder().clearLocalStorageEvents()
            }
        }.exceptionOrNull()?.let { throwable ->
            SentryLogcatAdapter.e(scope.javaClass.simpleName, throwable.message, throwable)
        }
    }
}
