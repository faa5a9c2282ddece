/*
 * Runs app startup work once, when the ViewModel is created, in a background coroutine. The steps
 * run in a fixed order: stories SDK start with app-open tracking, beholder init, advertising ID
 * init, then token expiry. An exception in any step except beholder init skips the steps after it
 * and is only logged. A beholder failure is caught on its own, so the later steps still run.
 * isInitialized starts false and becomes true only when toInitialized is called from outside.
 */
package com.eltedor.domashniy.presentation.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.common.advert.AdvertisingIdApi
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelper
import com.eltedor.domashniy_analytics.MindboxEventTracker
import com.eltedor.domashniy_analytics.userIdFromJwt

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import ru.lorveren.riddler.presentation.RiddlerClient

class RootScreenViewModel(
    private val userStateData: UserStateData,
    private val localBeholder: LocalBeholder,
    private val riddlerClient: RiddlerClient,
    private val helper: SdkIntegrationHelper,
    private val advertisingIdApi: AdvertisingIdApi,
    private val userTokenDataStorage: UserTokenDataStorage,
    private val mindboxEventTracker: MindboxEventTracker,
) : ViewModel() {

    /**
     * The startup coroutine never sets this, so true does not mean the startup steps finished.
     */
    private val _isInitialized = MutableStateFlow(false)
    val isInitialized: StateFlow<Boolean> = _isInitialized.asStateFlow()

    init {
        initializeAppData()
    }

    private fun initializeAppData() {
        // Runs on IO so the startup calls stay off the main thread; it is cancelled if the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // If this throws, beholder, advertising ID and token expiry are all skipped.
                storiesInit()
                initBeholder()
                advertisingIdApi.initAdvertisingId()
                userStateData.expireToken()
            } catch (e: Exception) {
                // Tagged with the coroutine scope's class name
                SentryLogcatAdapter.e(this.javaClass.simpleName, e.message, e)
            }
        }
    }

    fun toInitialized() {
        _isInitialized.value = true
    }

    private suspend fun storiesInit() {
        helper.onAppStarted()

        // With no user id from the stored token, app-open tracking is skipped, but onAppStarted
        // has already run.
        val userId = userIdFromJwt(userTokenDataStorage.getUserToken()) ?: return

        mindboxEventTracker.trackAppOpen(userId)
    }

    private suspend fun initBeholder() {
        // Catching Throwable here keeps a beholder failure from aborting the advertising ID and
        // token steps.
        try {
            localBeholder.init(riddlerClient)
        } catch (e: Throwable) {
            SentryLogcatAdapter.e(
                this@RootScreenViewModel.javaClass.simpleName,
                e.message,
                e,
            )
        }
    }
}
