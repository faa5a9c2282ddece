// Stand-in for the ad SDK's ComplexSettings (the SDK is not served): what the app hands the ad
// controller, in the positional form the older VideoActivity uses.
package ru.lorveren.ctc_android_adsdk.adSettings

import android.content.Context
import android.view.ViewGroup
import ru.lorveren.ctc_android_adsdk.mraid.mraidProperties.MraidState
import ru.lorveren.ctc_android_adsdk.mraid.mraidProperties.PlacementType
import ru.lorveren.ctc_android_adsdk.mraid.mraidProperties.SupportedNativeFeature
import ru.lorveren.models.AdMediaFileType

class ComplexSettings(
    val rootViewProvider: () -> ViewGroup,
    val contextProvider: () -> Context,
    val overlay: (() -> ViewGroup)?,
    val supportedNativeFeatures: Array<SupportedNativeFeature>,
    val supportedMediaFileTypes: Array<AdMediaFileType>,
    val mraidState: MraidState,
    val isModal: Boolean,
    val placementType: PlacementType,
    val openUrl: (String) -> Unit,
    val log: (String) -> Unit,
    val getSegmentsParamsMap: () -> Map<String, String>,
    val vastListener: Any?,
    val userAgent: String?,
    val timeoutSeconds: Int?,
    val muteOnStart: Boolean,
    val confirmEnableAd: ((Boolean) -> Unit) -> Unit,
) {
    /** The host's overlay over the creative, in the form the stories advert screen hands it. */
    var customOverlay: (() -> VastViewOverlay)? = null
        private set

    // The named form the stories advert screen (AdvertScreenViewModel) uses.
    constructor(
        getContainer: () -> ViewGroup,
        getContext: () -> Context,
        getAds: () -> Map<String, String>,
        getVastProcessingListener: VastProcessingListener?,
        getCustomOverlay: (() -> VastViewOverlay)?,
        getOpenUrlCallback: ((Boolean) -> Unit) -> Unit,
        getPlaceHolder: () -> Map<String, String>,
    ) : this(
        getContainer, getContext, null, emptyArray(), emptyArray(), MraidState.default, true,
        PlacementType.interstitial, {}, {}, getAds, getVastProcessingListener, null, null,
        false, getOpenUrlCallback,
    ) {
        customOverlay = getCustomOverlay
    }

    /** The host's overlay as the VOD player's AdWrapper hands it (looked up each time). */
    var overlayProvider: (() -> VastViewOverlay?)? = null
        private set

    /** Values for the placeholders of the ad URLs. */
    var placeHolders: (() -> Map<String, String>)? = null
        private set

    // The named form the VOD player's AdWrapper uses.
    constructor(
        rootViewProvider: () -> ViewGroup,
        contextProvider: () -> Context,
        overlay: () -> VastViewOverlay?,
        vastListener: VastProcessingListener?,
        getSegmentsParamsMap: () -> Map<String, String>,
        getPlaceHolders: () -> Map<String, String>,
        confirmEnableAd: ((Boolean) -> Unit) -> Unit,
    ) : this(
        rootViewProvider, contextProvider, null, emptyArray(), emptyArray(), MraidState.default, false,
        PlacementType.inline, {}, {}, getSegmentsParamsMap, vastListener, null, null,
        false, confirmEnableAd,
    ) {
        overlayProvider = overlay
        placeHolders = getPlaceHolders
    }
}
