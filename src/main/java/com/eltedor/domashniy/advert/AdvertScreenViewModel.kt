/*
 * Drives the advert screen: view events update state, start ad playback or stop it, and results
 * leave as one-shot actions. An InitSdk event builds the SDK settings, whose lambdas feed the SDK
 * the container, context, ad parameters, placeholders and a full-screen overlay, and then starts
 * playback in a coroutine. The SDK reports back through the AdViewListener methods of this class.
 * onAdFinished only arms a pending action, which the coroutine runs after playback's job joins.
 * cancel stops the viewer and clears it, so any later call to it does nothing.
 */
package com.eltedor.domashniy.advert

import android.view.ViewGroup
import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepository
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.domashniy_data_storage.MetricaDataStorage
import ru.lorveren.ctc_android_adsdk.AdViewer
import ru.lorveren.ctc_android_adsdk.adSettings.ComplexSettings
import ru.lorveren.ctc_android_adsdk.adSettings.VastProcessingListener
import ru.lorveren.ctc_android_adsdk.view.AdViewListener
import ru.lorveren.interfaces.AdView
import ru.lorveren.models.Ad
import ru.lorveren.telemetry.TelemetryConfiguration
import ru.lorveren.telemetry.TelemetryHub

class AdvertScreenViewModel(
    private val deviceInfoRepository: DeviceInfoRepository,
    private val metricaDataStorage: MetricaDataStorage
) :
    MVIBaseViewModel<AdvertScreenState, AdvertScreenAction, AdvertScreenEvent>(
        AdvertScreenState()
    ), AdViewListener {
    /**
     * Created on first use, which is when the SDK calls the getAds or getPlaceHolder lambdas, not
     * when the ViewModel is built.
     */
    private val adFoxHelper by lazy {
        AdFoxHelper(deviceInfoRepository, metricaDataStorage)
    }
    private var adViewer: AdViewer? = null
    private var adDorraRaEventListener: AdDorraRaEventListener? = null
    /**
     * Set by onAdFinished. When it is non-null, the playback coroutine runs it instead of sending
     * AdFinished itself, so the action goes out once either way.
     */
    private var advertFinishAction: (suspend () -> Unit)? = null

    override fun obtainEvent(viewEvent: AdvertScreenEvent) {
        when (viewEvent) {
            is AdvertScreenEvent.ChangeProgress -> updateState {
                it.copy(
                    downloadText = viewEvent.progressMessage
                )
            }

            AdvertScreenEvent.CloseScreenByUser -> {
                // Stopping and clearing the viewer first means a later CancelAd or cancel call on
                // this screen does nothing.
                cancel()
                closeScreenByUserHandle()
            }

            is AdvertScreenEvent.InitSdk -> {
                // Every setting is passed as a lambda for the SDK to call, so the container and
                // context stay tied to this InitSdk event.
                val adSetting = ComplexSettings(
                    getContainer = { viewEvent.container },
                    getContext = { viewEvent.context },
                    getAds = { adFoxHelper.buildParamsMap() },
                    getVastProcessingListener = object : VastProcessingListener {
                        override fun endPlayingAd(ad: Ad.InLine, vastSessionId: String) {
                            // One ad of several may end here; AdFinished is sent once, after the
                            // playback job below.
                        }

                        override fun endProcessingAd(ad: Ad.InLine, vastSessionId: String) {

                        }

                        override fun startPlayingAd(ad: Ad.InLine, vastSessionId: String) {

                        }

                        override fun gotNoBannerWhileUnwrap(
                            ad: Ad.Wrapper,
                            vastSessionId: String
                        ) {

                        }

                        override fun gotWrapperAd(ad: Ad.Wrapper, vastSessionId: String) {

                        }

                        override fun gotErrorWhileUnwrap(
                            ad: Ad.Wrapper,
                            error: Throwable,
                            vastSessionId: String
                        ) {

                        }

                    },
                    getCustomOverlay = {
                        val advertViewOverlay = AdVastViewOverlay(viewEvent.context)
                        advertViewOverlay.view.layoutParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        advertViewOverlay.canClose(false)
                        advertViewOverlay.canBack(false)
                        adDorraRaEventListener = advertViewOverlay
                        advertViewOverlay
                    },
                    getOpenUrlCallback = { it(true) },
                    getPlaceHolder = { adFoxHelper.buildPlaceHolders() }
                )
                // Telemetry from this viewer goes only to the one AdvertAnalyticsSink listed here.
                val telemetryConfiguration =
                    TelemetryConfiguration(listOf(AdvertAnalyticsSink()))
                val telemetryHub = TelemetryHub(telemetryConfiguration)

                adViewer = AdViewer(
                    adSetting,
                    staticURL = viewEvent.advertUrl,
                    listener = this,
                    telemetryHub = telemetryHub
                )
                launchViewModelScope {
                    // If cancel has already cleared adViewer, nothing is joined and the finish
                    // step below runs at once.
                    adViewer?.playAd()?.join()
                    // invoke returns Unit, never null, so the run block executes only when no
                    // action has been armed. With the action set, AdFinished comes from it and run
                    // is skipped.
                    advertFinishAction?.invoke() ?: run {
                        handleAddWasFinishedResult()
                    }
                }
            }

            AdvertScreenEvent.CancelAd -> cancel()
        }
    }

    /**
     * The stored action clears itself after sending, so a later playback without another
     * onAdFinished falls back to the coroutine's own send.
     */
    override fun onAdFinished(view: AdView) {
        // Run once the playback coroutine has finished waiting for the ad
        advertFinishAction = {
            handleAddWasFinishedResult()
            advertFinishAction = null
        }
    }

    override fun onAdError(view: AdView) {}

    fun cancel() {
        adViewer?.cancel()
        adViewer = null
    }

    private fun closeScreenByUserHandle() {
        sendAction(AdvertScreenAction.OnCloseUser)
    }

    private fun handleAddWasFinishedResult() {
        sendAction(AdvertScreenAction.AdFinished)
    }
}
