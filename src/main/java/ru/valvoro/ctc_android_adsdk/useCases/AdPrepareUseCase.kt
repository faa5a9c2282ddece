/*
 * Turns a parsed VAST response into prepared ad views, following wrapper chains over the network
 * until each pod resolves to an inline ad. The lazy vastAds job unwraps every pod, filtering media
 * files by allowed domains and mimetype order; prepareAd then awaits it, picks one media file per
 * creative and builds a video, MRAID or VPAID view on the main thread. Progress and failures are
 * published as AdPrepareResult values on a single StateFlow, while error URLs are fired through
 * NetworkManager. The prepared views are collected in the public creatives list in pod and
 * creative order.
 */
package ru.valvoro.ctc_android_adsdk.useCases

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.util.Log
import android.view.WindowManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import kotlin.coroutines.CoroutineContext

import ru.valvoro.ctc_android_adsdk.adSettings.MraidSettings
import ru.valvoro.ctc_android_adsdk.adSettings.VastSettings
import ru.valvoro.ctc_android_adsdk.mraid.MraidData
import ru.valvoro.ctc_android_adsdk.mraid.MraidView
import ru.valvoro.ctc_android_adsdk.network.NetworkManager
import ru.valvoro.ctc_android_adsdk.view.VASTVideoView
import ru.valvoro.ctc_android_adsdk.view.VPaidView
import ru.valvoro.extensions.clearEmptyParams
import ru.valvoro.extensions.mapToSingleCreativeList
import ru.valvoro.extensions.prepareUrl
import ru.valvoro.extensions.processBrackets
import ru.valvoro.extensions.processMustaches
import ru.valvoro.extensions.toXmlPullParser
import ru.valvoro.interfaces.AdView
import ru.valvoro.models.Ad
import ru.valvoro.models.Creative
import ru.valvoro.models.ErrorTracking
import ru.valvoro.models.Extension
import ru.valvoro.models.FileType
import ru.valvoro.models.MediaFile
import ru.valvoro.models.VAST
import ru.valvoro.models.VPaidModel
import ru.valvoro.models.VPaidParameters
import ru.valvoro.models.VPaidViewMode
import ru.valvoro.models.VastVideoModel

import tv.valvoro.ads.entries.AdData
import tv.valvoro.ads.entries.CreativeQuality
import tv.valvoro.ads.listeners.AdProcessingEvent
import tv.valvoro.ads.utils.AdCounter

/**
 * Doubles as its own coroutine scope, so the lazy unwrap job and every network call started here
 * run in coroutineContext rather than the caller's scope.
 */
internal class AdPrepareUseCase(
    val vast: VAST,
    val settings: VastSettings,
    val context: Context,
    val requestNum: Int,
) : CoroutineScope {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and IO is the default
     * dispatcher for the network and parsing work; view creation switches to Main explicitly.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    /**
     * Holds only the latest result, so a slow collector can miss intermediate values when several
     * are set back to back, such as the ErrorWhileUnwrap then AdError pair in prepareAd.
     */
    private val _state = MutableStateFlow<AdPrepareResult>(AdPrepareResult.Empty)
    val state: StateFlow<AdPrepareResult> = _state.asStateFlow()

    /**
     * Filled only by prepareAd; calling prepareAd a second time appends another set of views for
     * the same ads.
     */
    val creatives = arrayListOf<AdPrepareUseCase.CreativeViewModel>()

    /**
     * LAZY means nothing is fetched until the first await, which prepareAd performs; the result
     * list has one entry per top-level pod, null where unwrapping failed.
     */
    val vastAds: Deferred<List<Ad.InLine?>> = async(start = CoroutineStart.LAZY) {
        val inLineList = vast.pods.map {
            unwrap(it, 0)
        }
        // Only the first pod is reported, and only when it resolved; a null first entry leaves the
        // state unchanged.
        inLineList.firstOrNull()?.let {
            _state.value =
                AdPrepareResult.EndProcessingAd(mapAdToAdData(it, settings.sessionId, vast.url))
        }
        inLineList
    }

    /**
     * Must run from a coroutine; it suspends for the whole wrapper chain and for each MRAID HTML
     * download.
     */
    suspend fun prepareAd() {
        vastAds.await().forEach {
            // A null entry is skipped, so pods after it are still prepared.
            if (it == null) return@forEach

            var sortedCreativeList: List<Creative.Linear>
            // Multi-VAST processing keeps every linear creative; otherwise the list is reduced by
            // mapToSingleCreativeList.
            if (settings.isMultiVastProcessing) {
                sortedCreativeList = it.creatives
            } else {
                sortedCreativeList = it.creatives.mapToSingleCreativeList()
            }

            // Ads whose ID is null, empty or "empty" count as deliberate no-ads and are skipped
            // silently instead of reporting a missing media file.
            if (sortedCreativeList.isEmpty()) {
                if (isEmptyAdId(it)) return@forEach

                // The same error is published twice, first as an unwrap error and then, after the
                // error URLs are fired, as an ad error.
                _state.value = AdPrepareResult.ErrorWhileUnwrap(
                    mapAdToAdData(it, settings.sessionId),
                    ErrorTracking.MediaFileNotFoundError()
                )

                trackError(ErrorTracking.MediaFileNotFoundError(), it.errors)
                _state.value =
                    AdPrepareResult.AdError(
                        mapAdToAdData(it, settings.sessionId),
                        ErrorTracking.MediaFileNotFoundError()
                    )
                return@forEach
            }

            // A pod can contribute several views here, one per creative with a usable media file.
            for (creative in sortedCreativeList) {
                // Creatives whose media list ended up empty after filtering are skipped without
                // any error.
                val selectedFile = getSelectedMediaFile(creative) ?: continue
                when (selectedFile.fileType) {
                    FileType.VIDEO -> {
                        val videoModel = makeVastVideoModel(it, creative, selectedFile)
                        creatives.add(CreativeViewModel(prepareVideoView(videoModel), it))
                    }
                    FileType.MRAID -> {
                        creatives.add(
                            CreativeViewModel(
                                prepareMraidView(
                                    it,
                                    creative,
                                    selectedFile
                                ), it
                            )
                        )
                    }
                    FileType.VPAID -> {
                        val vpaidModel = makeVpaidModel(it, creative, selectedFile)
                        creatives.add(CreativeViewModel(prepareVPaidView(vpaidModel), it))
                    }
                    else -> {
                        // Reached for file types other than video, MRAID and VPAID; the ad's error
                        // URLs are fired once for each such creative.
                        trackError(ErrorTracking.UnsupportedMediaFileError(), it.errors)
                        _state.value =
                            AdPrepareResult.AdError(
                                mapAdToAdData(it, settings.sessionId),
                                ErrorTracking.UnsupportedMediaFileError()
                            )
                    }
                }
            }
        }
    }

    /**
     * Passed to every NetworkManager.getData call made here, so wrapper fetches and MRAID
     * downloads report failures the same way.
     */
    private val onGotErrorResponse: ((String, Int, Throwable?) -> Unit) =
        cb@{ url: String, statusCode: Int, throwable: Throwable? ->
            // NetworkManager also answers successful requests here, with no throwable.
            if (throwable == null) return@cb
            // isAdPod is judged from the top-level pods of this use case's VAST, not from the
            // document that failed to load.
            settings.adProcessingEventBus?.post(
                AdProcessingEvent.GotErrorWhileUnwrap(
                    AdData(
                        adsUrl = url,
                        errorCode = statusCode,
                        isAdPod = this@AdPrepareUseCase.vast.pods.any { it is Ad.InLine && it.isAdPod }
                    ), throwable
                )
            )
            settings.adProcessingEventBus?.post(
                AdProcessingEvent.AdError(
                    AdData(
                        adsUrl = url,
                        errorCode = statusCode,
                        isAdPod = this@AdPrepareUseCase.vast.pods.any { it is Ad.InLine && it.isAdPod }
                    ), throwable
                )
            )
        }

    /**
     * Mutates the creative's own media list in place; a file survives if at least one allowed
     * domain matches its host.
     */
    private fun filterMediaFiles(creative: Creative.Linear, allowedDomains: List<String>) {
        // keep only media files served from one of the allowed domains
        creative.mediaFiles.removeAll { mediaFile ->
            allowedDomains.none { domain -> isServedFromDomain(mediaFile.url, domain) }
        }
    }

    /**
     * A URL that cannot be parsed or has no host is treated as not matching, so such a file is
     * removed by filterMediaFiles.
     */
    private fun isServedFromDomain(url: String, domain: String): Boolean {
        val host = try {
            Uri.parse(url.trim()).host
        } catch (e: Exception) {
            null
        } ?: return false
        // Leading dots are dropped so ".example.com" and "example.com" mean the same; a blank
        // entry matches nothing.
        val expected = domain.trim().trimStart('.')
        if (expected.isEmpty()) return false
        // Matches the host itself or any subdomain: with domain example.com, "video.example.com"
        // passes while "badexample.com" fails, because it lacks the dot before "example.com".
        return host.equals(expected, ignoreCase = true) ||
                host.endsWith(".$expected", ignoreCase = true)
    }

    /**
     * Drops files whose mime type is not listed and orders the rest by list position, so the first
     * file afterwards has the most preferred type.
     */
    private fun filterMediaFilesByMimetypeOrder(
        creative: Creative.Linear,
        mimetypeOrder: List<String>
    ) {
        if (mimetypeOrder.isEmpty()) return

        // After this removal every remaining type has a non-negative index, which the comparator
        // below relies on.
        creative.mediaFiles.removeAll { mediaFile ->
            !mimetypeOrder.contains(mediaFile.mimeType)
        }
        // sortWith is stable: with order [video/mp4, video/webm], files webm-A, mp4-B, webm-C
        // become mp4-B, webm-A, webm-C.
        creative.mediaFiles.sortWith(Comparator { mediaFile1, mediaFile2 ->
            mimetypeOrder.indexOf(mediaFile1.mimeType).compareTo(
                mimetypeOrder.indexOf(
                    mediaFile2.mimeType
                )
            )
        })
    }

    /**
     * Recurses once per wrapper hop; nestingCount is the number of hops already taken and returns
     * null on every failure after publishing the reason.
     */
    private suspend fun unwrap(wrapper: Ad?, nestingCount: Int): Ad.InLine? {
        // With the default limit of 5, documents at depths 0 through 5 are processed and the sixth
        // hop is rejected.
        if (nestingCount > (settings.vastWrapperNestingLimit ?: DEFAULT_VAST_WRAPPER_NESTING_LIMIT)) {
            trackError(ErrorTracking.WrapperNestingLimitError(), wrapper?.errors)
            _state.value = AdPrepareResult.ErrorWhileUnwrap(
                mapAdToAdData(wrapper, settings.sessionId),
                ErrorTracking.WrapperNestingLimitError()
            )
            return null
        }
        // An inline ad is returned as the same object, with its creatives' media lists filtered in
        // place.
        if (wrapper is Ad.InLine) {
            val allowedDomains = settings.httpClientSettings?.httpAdvertDomains ?: emptyList()
            for (creative in wrapper.creatives) {
                if (allowedDomains.isNotEmpty()) {
                    filterMediaFiles(creative, allowedDomains)
                }
                if (settings.mimetypeOrder.isNotEmpty()) {
                    filterMediaFilesByMimetypeOrder(creative, settings.mimetypeOrder)
                }
            }
            return wrapper
        } else if (wrapper is Ad.Wrapper) {
            // Announced before the request so listeners see each wrapper hop as it starts.
            _state.value = AdPrepareResult.GotWrapperAd(
                mapAdToAdData(
                    wrapper,
                    settings.sessionId
                )
            )

            val processedUrl = prepareUrl(
                wrapper.referenceUri,
                settings.valuesForMustaches,
                settings.valuesForBrackets
            )
            // Exceptions thrown while starting the request are reported as a request error or
            // timeout.
            val wrappedResultBody: Deferred<String> = try {
                NetworkManager.getData(
                    processedUrl,
                    settings.httpClientSettings,
                    onGotErrorResponse
                )
            } catch (e: Exception) {
                trackError(ErrorTracking.RequestErrorOrTimeout(), wrapper.errors)
                _state.value = AdPrepareResult.ErrorWhileUnwrap(
                    mapAdToAdData(wrapper, settings.sessionId, wrapper.referenceUri),
                    ErrorTracking.RequestErrorOrTimeout()
                )
                return null
            }
            // Any exception while awaiting the body or building the parser is reported here as an
            // XML parsing error.
            val parser = try {
                wrappedResultBody.await().toXmlPullParser()
            } catch (e: Exception) {
                trackError(ErrorTracking.XmlParsingError(), wrapper.errors)
                _state.value = AdPrepareResult.ErrorWhileUnwrap(
                    mapAdToAdData(wrapper, settings.sessionId, wrapper.referenceUri),
                    ErrorTracking.XmlParsingError()
                )
                return null
            }
            // Advances the parser to its first event so the root element's name can be checked.
            parser.next()

            // A nobanner root means the server has no ad; the result is flagged isNoAds and
            // reported with the top-level VAST URL.
            if (parser.name == "nobanner") {
                val ad = mapAdToAdData(wrapper, settings.sessionId, vast.url).copy(
                    isNoAds = true
                )
                trackError(ErrorTracking.EmptyVastError(), wrapper.errors)
                _state.value = AdPrepareResult.AdError(
                    ad,
                    ErrorTracking.EmptyVastError()
                )
                _state.value = AdPrepareResult.NoBannerWhileUnwrap(ad)
                return null
            }

            val newVast: VAST = try {
                VAST.parseVast(parser, wrapper.referenceUri)
            } catch (e: Exception) {
                e.printStackTrace()
                trackError(ErrorTracking.VastValidationError(), wrapper.errors)
                _state.value = AdPrepareResult.ErrorWhileUnwrap(
                    mapAdToAdData(wrapper, settings.sessionId, wrapper.referenceUri),
                    ErrorTracking.VastValidationError()
                )
                return null
            }

            // Only the first pod of the fetched document is followed; any further pods are
            // ignored.
            val creative = newVast.pods.firstOrNull()
            if (creative != null) {
                // Uses Ad's += operator to combine the current wrapper with the fetched ad before
                // it is unwrapped.
                creative += wrapper
                return unwrap(creative, nestingCount + 1)
            } else {
                trackError(ErrorTracking.EmptyVastError(), wrapper.errors)
                _state.value =
                    AdPrepareResult.AdError(
                        mapAdToAdData(wrapper, settings.sessionId, wrapper.referenceUri),
                        ErrorTracking.EmptyVastError()
                    )
                _state.value = AdPrepareResult.NoBannerWhileUnwrap(
                    mapAdToAdData(wrapper, settings.sessionId, wrapper.referenceUri)
                )
                // Recursing with null returns null unless the hop count already exceeds the limit,
                // in which case the nesting error is published with no error URLs to fire.
                return unwrap(null, nestingCount + 1)
            }
        }
        return null
    }

    /**
     * Does nothing when the ad carries no error URLs.
     */
    private suspend fun trackError(
        error: ErrorTracking,
        errorsUrls: List<String>?
    ) {
        if (errorsUrls == null) return
        val brackets = mutableMapOf<String, String>()
        settings.valuesForBrackets?.let { brackets.putAll(it) }
        // Set after copying the configured bracket values, so the actual error code always wins
        // over a configured [ERRORCODE] entry.
        brackets["[ERRORCODE]"] = error.code.toString()
        val processedUrlsList = errorsUrls.map { errorUrl ->
            errorUrl.processBrackets(brackets)
                .processMustaches(settings.valuesForMustaches)
                .clearEmptyParams()
        }
        NetworkManager.error(processedUrlsList, settings, requestNum)
    }

    /**
     * The url argument is used only in the fallback for ads without creatives; otherwise
     * formatAdType is this VAST's URL.
     */
    fun mapAdToAdData(ad: Ad?, sessionId: String?, url: String = ""): AdData {
        // Covers null ads, no-ad responses and ads without creatives; isNoAds uses the same
        // empty-ID rule as prepareAd.
        val creative = ad?.creatives?.firstOrNull()
            ?: return AdData(
                formatAdType = url,
                isNoAds = isEmptyAdId(ad),
                isAdPod = (ad as? Ad.InLine)?.isAdPod
            )
        // Describes the file the first creative would play, using the same selection rules as
        // prepareAd.
        val selectedMediaFile = getSelectedMediaFile(creative)
        return AdData(
            adId = ad.ID,
            formatAdType = this@AdPrepareUseCase.vast.url,
            streamSessionId = sessionId,
            mediaFileId = selectedMediaFile?.url,
            adMediaFileFormat = selectedMediaFile?.mimeType,
            uid = ad.extensions.filterIsInstance<Extension.BannerId>().firstOrNull()
                ?.bannerId?.takeUnless { it.isEmpty() }
                ?: creative.creativeId,
            adCallNumber = AdCounter.playAdCount,
            vastRequestNumber = requestNum,
            isNoAds = isEmptyAdId(ad),
            videoBitrate = selectedMediaFile?.bitrate?.toInt() ?: DEFAULT_VAST_MEDIAFILE_BITRATE,
            adTune =
            ad.extensions.filterIsInstance<Extension.AdTune>().firstOrNull()?.token,
            isAdPod = (ad as? Ad.InLine)?.isAdPod
        )
    }

    /**
     * Returns null when there are no media files or none of a supported type.
     */
    private fun getSelectedMediaFile(creative: Creative.Linear): MediaFile? {
        val mediaFiles = creative.mediaFiles
        if (mediaFiles.isNullOrEmpty()) {
            return null
        }
        // With a mimetype order the first file's type wins because filtering already sorted by
        // preference; otherwise video is preferred over MRAID, then VPAID.
        val selectedType = when {
            settings.mimetypeOrder.isNotEmpty() -> mediaFiles.firstOrNull()?.fileType
            mediaFiles.any { it.fileType == FileType.VIDEO } -> FileType.VIDEO
            mediaFiles.any { it.fileType == FileType.MRAID } -> FileType.MRAID
            mediaFiles.any { it.fileType == FileType.VPAID } -> FileType.VPAID
            else -> null
        }
        if (selectedType == null) return null
        // For video, bitrate selection runs among files of one mime type when an order is set, or
        // among all video files otherwise.
        if (selectedType == FileType.VIDEO) {
            val selectedMimeType: String = when {
                settings.mimetypeOrder.isNotEmpty() -> {
                    mediaFiles.firstOrNull { it.fileType == FileType.VIDEO }?.mimeType ?: return null
                }
                else -> {
                    return getPreferredBitrateFile(mediaFiles.filter { it.fileType == FileType.VIDEO })
                }
            }
            return getPreferredBitrateFile(mediaFiles.filter {
                it.fileType == FileType.VIDEO && it.mimeType == selectedMimeType
            })
        }

        // MRAID and VPAID take the first file of the chosen type without any quality comparison.
        return mediaFiles.firstOrNull { it.fileType == selectedType }
    }

    /**
     * Treats null, empty and "empty" in any letter case as no ad.
     */
    private fun isEmptyAdId(ad: Ad?): Boolean {
        val adId = ad?.ID
        return adId == null || adId.isEmpty() || adId.equals("empty", true)
    }

    private fun makeVastVideoModel(
        ad: Ad,
        currentCreative: Creative.Linear,
        selectedFile: MediaFile
    ): VastVideoModel {
        return VastVideoModel(
            id = ad.ID,
            mimeType = selectedFile.mimeType,
            mediaUrl = selectedFile.url,
            formatAdType = this.vast.url,
            trackingEvents = currentCreative.trackingEvents,
            extensions = ad.extensions,
            impressions = ad.impression,
            duration = currentCreative.duration,
            skipOffset = currentCreative.skipOffset,
            videoClicks = currentCreative.videoClicks,
            errors = ad.errors,
            isAdPod = (ad as? Ad.InLine)?.isAdPod,
            bannerId = ad.extensions.filterIsInstance<Extension.BannerId>().firstOrNull()
                ?.bannerId?.takeUnless { it.isEmpty() }
                ?: currentCreative.creativeId
        )
    }

    /**
     * Android views must be created on the main thread, so construction and prepare switch to Main
     * and the view is returned to the IO caller.
     */
    private suspend fun prepareVideoView(model: VastVideoModel): VASTVideoView =
        withContext(Dispatchers.Main) {
            val view = VASTVideoView(context)
            view.prepare(model, settings, requestNum)
            view
        }

    private suspend fun prepareVPaidView(vpaidModel: VPaidModel): VPaidView =
        withContext(Dispatchers.Main) {
            val view = VPaidView(context)
            view.prepare(vpaidModel, settings, requestNum)
            view
        }

    /**
     * Downloads the creative HTML on the calling dispatcher, awaits it, and only then builds the
     * view on Main; a failed download propagates out of prepareAd.
     */
    private suspend fun prepareMraidView(
        ad: Ad.InLine,
        currentCreative: Creative.Linear,
        selectedFile: MediaFile
    ): MraidView {
        val data = NetworkManager.getData(
            selectedFile.url,
            settings.httpClientSettings,
            onGotErrorResponse
        )
        val mraidData = MraidData(
            html = data.await(),
            url = vast.url,
            extensions = ad.extensions
        )
        return withContext(Dispatchers.Main) {
            val view = MraidView(context)
            // Requires settings to also be MraidSettings, otherwise the cast throws
            // ClassCastException.
            view.prepare(mraidData, settings as MraidSettings, requestNum)
            view
        }
    }

    /**
     * Builds the VPAID model from the selected file and creative; sizes and duration are truncated
     * to whole numbers.
     */
    private fun makeVpaidModel(
        ad: Ad.InLine,
        currentCreative: Creative.Linear,
        selectedFile: MediaFile
    ): VPaidModel {
        val url = selectedFile.url
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(
            point
        )

        // The player is always set to full-screen mode regardless of the file's dimensions.
        val vpaidParameters = VPaidParameters(
            width = selectedFile.width.toInt(),
            height = selectedFile.height.toInt(),
            bitrate = selectedFile.bitrate,
            viewMode = VPaidViewMode.FULLSCREEN,
            adParameters = currentCreative.adParameters,
            duration = currentCreative.duration.toInt()
        )

        return VPaidModel(
            id = ad.ID,
            mediaUrl = url,
            mimeType = selectedFile.mimeType,
            formatAdType = this.vast.url,
            parameters = vpaidParameters,
            extensions = ad.extensions,
            videoClicks = currentCreative.videoClicks.toList(),
            impressions = ad.impression,
            trackingEvents = currentCreative.trackingEvents,
            errors = ad.errors,
            isAdPod = ad.isAdPod,
            bannerId = ad.extensions.filterIsInstance<Extension.BannerId>().firstOrNull()
                ?.bannerId?.takeUnless { it.isEmpty() }
                ?: currentCreative.creativeId,
        )
    }

    /**
     * Callers always pass at least one video file; an empty list would make first() or last()
     * throw.
     */
    private fun getPreferredBitrateFile(videoMediaFiles: List<MediaFile>): MediaFile {
        val creativeQuality = settings.creativeQuality ?: CreativeQuality()

        val (width, height, bitrate) = creativeQuality

        // Bitrate takes precedence; width is used only when no bitrate is set and both width and
        // height are, and height itself is never compared.
        val selectedFile = if (bitrate == null) {
            if (width == null || height == null) {
                videoMediaFiles.first()
            } else {
                // try to find lower file
                val sortedByWidth = videoMediaFiles.sortedByDescending { it.width }
                // In descending order the first file narrower than the target marks the boundary,
                // so the file just before it is the narrowest one at least as wide as the target.
                val maxFileNotHigherThanRequired =
                    sortedByWidth.firstOrNull { it.width < width }
                val indexOfMax = sortedByWidth.indexOf(maxFileNotHigherThanRequired)
                // Widths [1920, 1280, 640] with target 1000 give index 2 and pick 1280; target
                // 2000 gives index 0 and picks 1920; target 500 finds nothing and picks 640.
                when (indexOfMax) {
                    -1 -> {
                        sortedByWidth.last()
                    }
                    0 -> {
                        sortedByWidth.first()
                    }
                    else -> {
                        sortedByWidth.getOrNull(indexOfMax - 1) ?: videoMediaFiles.first()
                    }
                }
            }
        } else {
            // Same rule by bitrate: [3000, 1500, 800] with target 1000 picks 1500, target 4000
            // picks 3000, and target 500 picks 800.
            val sortedByBitrate = videoMediaFiles.sortedByDescending { it.bitrate }
            // try to find lower file
            val maxFileNotHigherThanRequired =
                sortedByBitrate.firstOrNull { it.bitrate < bitrate }
            val indexOfMax = sortedByBitrate.indexOf(maxFileNotHigherThanRequired)
            when (indexOfMax) {
                -1 -> { // so no one file is lower
                    sortedByBitrate.last()
                }
                0 -> { // max file is already first in list
                    sortedByBitrate.first()
                }
                else -> {
                    sortedByBitrate.getOrNull(indexOfMax - 1) ?: videoMediaFiles.first()
                }
            }
        }

        Log.d(
            "SELECTED_VIDEO",
            "URL: ${selectedFile.url} " +
                    "MediaFileBitrate: ${selectedFile.bitrate} " +
                    "Bitrate: $bitrate"
        )

        return selectedFile
    }

    companion object {
        /**
         * Used when settings give no wrapper nesting limit.
         */
        private const val DEFAULT_VAST_WRAPPER_NESTING_LIMIT = 5
        /**
         * Reported as videoBitrate when the selected file has no bitrate.
         */
        private const val DEFAULT_VAST_MEDIAFILE_BITRATE = -1
    }

    /**
     * Pairs a prepared view with the inline ad it was built from, so callers keep access to the
     * ad's data alongside the view.
     */
    internal data class CreativeViewModel(
        val adView: AdView,
        val ad: Ad.InLine
    )
}
