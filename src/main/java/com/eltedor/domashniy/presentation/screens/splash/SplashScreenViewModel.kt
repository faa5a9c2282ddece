/*
 * Drives the splash screen. On creation it loads remote config on the IO dispatcher and compares a
 * fixed app version against the config's expired version. It then either stores an expiry error or
 * checks whether onboarding was viewed. The onboarding check emits a one-shot action to go to
 * onboarding or to the main screen. Loading and error flags live in shared state changed through
 * updateState, and a Retry event reruns the whole check.
 */
package com.eltedor.domashniy.presentation.screens.splash

import androidx.lifecycle.viewModelScope

import com.eltedor.domashniy.domain.interactors.config.ConfigInteractor
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.domashniy_data_storage.OnboardingDateStorage
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.presentation.screens.splash.models.SplashScreenAction
import com.eltedor.domashniy.presentation.screens.splash.models.SplashScreenEvent
import com.eltedor.domashniy.presentation.screens.splash.models.SplashScreenState
import com.eltedor.domashniy.utils.exceptions.AppException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.math.min

class SplashScreenViewModel(
    private val configInteractor: ConfigInteractor,
    private val onboardingDateStorage: OnboardingDateStorage
) : MVIBaseViewModel<SplashScreenState, SplashScreenAction, SplashScreenEvent>(initialState = SplashScreenState()) {

    init {
        viewModelScope.launch(Dispatchers.IO) {
            checkExpired()
        }
    }

    override fun obtainEvent(viewEvent: SplashScreenEvent) {
        when (viewEvent) {
            SplashScreenEvent.Retry -> retry()
        }
    }

    private fun retry() {
        viewModelScope.launch(Dispatchers.IO) {
            checkExpired()
        }
    }

    /**
     * Sets loading, then awaits the config. On success it goes on only when the version is not
     * expired. Any exception the result carries is written into state as the error.
     */
    private suspend fun checkExpired() {
        updateState {
            it.copy(
                isLoading = true
            )
        }
        val result = configInteractor.invoke()

        when (result) {
            is CoroutineResult.Success -> {
                // With "6.4.0" as current, an expiredVersion of "6.5" gives true and stores the
                // expiry error, while "6.4" or "6.3.9" gives false and goes on to the onboarding
                // check.
                val isExpiredVersion = isOlderThan("6.4.0", result.value.expiredVersion)
                if (isExpiredVersion) {
                    updateState {
                        it.copy(error = AppException.ExpireVersionException)
                    }
                } else {
                    checkOnboarding()
                }
            }

            else -> {}
        }
        result.exceptionOrNull()?.let { error ->
            updateState {
                it.copy(error = error)
            }
        }
    }

    /**
     * Launches on viewModelScope's main dispatcher, not IO, so the storage read and the resulting
     * action happen there.
     */
    private fun checkOnboarding() {
        viewModelScope.launch {
            val isOnboardingViewed = onboardingDateStorage.isOnboardingViewed()
            if (isOnboardingViewed) {
                navigateToMainScreen()
            } else {
                sendAction(SplashScreenAction.NavigateToOnboarding)
            }
        }
    }

    private fun navigateToMainScreen() {
        sendAction(SplashScreenAction.NavigateToMain)
    }

    private fun isOlderThan(current: String, version: String): Boolean {
        val currentComponents = current.split('.')
        val newVersionComponents = version.split('.')

        // The range includes the shorter size, so the last pass reads past one list and returns
        // false. Equal prefixes never count as older, and any non-numeric part returns false. For
        // example, "6.4.0" against "6.5" returns true at index 1 because 4 < 5.
        for (i in 0..min(currentComponents.size, newVersionComponents.size)) {
            val currentComponent = currentComponents.getOrNull(i)?.toIntOrNull() ?: return false
            val newComponent = newVersionComponents.getOrNull(i)?.toIntOrNull() ?: return false

            when {
                currentComponent < newComponent -> return true
                currentComponent > newComponent -> return false
            }
        }
        return false
    }
}
