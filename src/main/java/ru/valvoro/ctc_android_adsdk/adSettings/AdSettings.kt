package ru.valvoro.ctc_android_adsdk.adSettings

import android.view.ViewGroup
import ru.valvoro.models.HttpClientSettings
import tv.valvoro.ads.entries.CreativeQuality
import tv.valvoro.ads.listeners.AdEventBus
import tv.valvoro.ads.listeners.AdProcessingEvent
import tv.valvoro.ads.listeners.AdsBlockEvent

/** What every ad request and its view need from the host. */
interface AdSettings {
    /** The container the ad is shown in. */
    val inlineView: () -> ViewGroup?

    /** Asks the user before a click opens the advertiser's site; the viewer sets a dialog when null. */
    var adShowConfirmation: (((Boolean) -> Unit) -> Unit)?
    val slotLengthInterface: SlotLengthInterface?
    val gaid: String?
    val ruid: String?
    val httpClientSettings: HttpClientSettings?
    val adProcessingEventBus: AdEventBus<AdProcessingEvent>?
    val adsBlockEventBus: AdEventBus<AdsBlockEvent>?
    val valuesForBrackets: Map<String, String>?
    val valuesForMustaches: Map<String, String>?
}

/** The length of the ad slot being filled, in seconds (null when the slot has none). */
interface SlotLengthInterface {
    val currentSlotLengthSec: Long?
}

/** How VAST answers are unwrapped and which media file is chosen. */
interface VastSettings : AdSettings {
    val sessionId: String?
    val isMultiVastProcessing: Boolean
    val vastWrapperNestingLimit: Int?
    val mimetypeOrder: List<String>
    val creativeQuality: CreativeQuality?
}

/** What an MRAID creative's view needs (the common settings). */
interface MraidSettings : AdSettings

/** The settings of one ad block: VAST and MRAID creatives alike. */
class ComplexSettings(
    override val inlineView: () -> ViewGroup?,
    override var adShowConfirmation: (((Boolean) -> Unit) -> Unit)? = null,
    override val slotLengthInterface: SlotLengthInterface? = null,
    override val gaid: String? = null,
    override val ruid: String? = null,
    override val httpClientSettings: HttpClientSettings? = null,
    override val adProcessingEventBus: AdEventBus<AdProcessingEvent>? = null,
    override val adsBlockEventBus: AdEventBus<AdsBlockEvent>? = null,
    override val valuesForBrackets: Map<String, String>? = null,
    override val valuesForMustaches: Map<String, String>? = null,
    override val sessionId: String? = null,
    override val isMultiVastProcessing: Boolean = false,
    override val vastWrapperNestingLimit: Int? = null,
    override val mimetypeOrder: List<String> = emptyList(),
    override val creativeQuality: CreativeQuality? = null,
) : VastSettings, MraidSettings
