/*
 * The steps AdPrepareUseCase emits. VASTContentProvider turns each one except Empty into the
 * AdProcessingEvent of the same name and posts it.
 */
package ru.valvoro.ctc_android_adsdk.useCases

import ru.valvoro.models.ErrorTracking
import tv.valvoro.ads.entries.AdData

/** The last step [AdPrepareUseCase] reached while unwrapping and preparing a VAST answer. */
internal sealed class AdPrepareResult {
    /**
     * Nothing has been reached yet, so no event is posted.
     */
    object Empty : AdPrepareResult()
    class GotWrapperAd(val adData: AdData) : AdPrepareResult()
    class EndProcessingAd(val adData: AdData) : AdPrepareResult()
    class ErrorWhileUnwrap(val adData: AdData, val error: ErrorTracking) : AdPrepareResult()
    class AdError(val adData: AdData, val error: ErrorTracking) : AdPrepareResult()
    class NoBannerWhileUnwrap(val adData: AdData) : AdPrepareResult()
}
