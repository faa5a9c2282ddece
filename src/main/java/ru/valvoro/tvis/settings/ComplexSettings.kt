package ru.valvoro.tvis.settings

import ru.valvoro.tvis.models.Ad
import ru.valvoro.tvis.models.FileType

/** How interactive adverts are requested and which resources may be shown. */
class ComplexSettings(
    val userAgent: String? = null,
    val forceHttps: Boolean? = null,
    val fileTypes: List<FileType>? = null,
    val valuesForMustaches: Map<String, String>? = null,
    val vastProcessingListener: VastProcessingListener? = null,
)

/** Tells the host how each interactive advert is unwrapped and played. */
interface VastProcessingListener {
    fun gotWrapperAd(wrapper: Ad.Wrapper, sessionId: String)
    fun endProcessingAd(ad: Ad.InLine, sessionId: String)
    fun gotErrorWhileUnwrap(wrapper: Ad.Wrapper, error: Throwable, sessionId: String)
    fun gotNoBannerWhileUnwrap(wrapper: Ad.Wrapper, sessionId: String)
    fun startPlayingAd(ad: Ad.InLine?, sessionId: String, creativeUrl: String?)
    fun endPlayingAd(ad: Ad.InLine?, sessionId: String)
    fun onAdError(error: Throwable)
}
