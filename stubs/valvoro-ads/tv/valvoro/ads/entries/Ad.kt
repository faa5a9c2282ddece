// Stand-in for the vendor ad SDK tv.valvoro.ads (absent from the tree): it plays no ad and says so
// through the listeners the player gives it. Only the members the code calls.
package tv.valvoro.ads.entries

import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlay
import ru.valvoro.ctc_android_adsdk.nsk.NskSettings

/** An ad source of a block: a VAST URL, a Yandex instream block or an NSK stream. */
sealed class Ad {

    enum class Position { Preroll, Midroll, Pauseroll }

    class Vast private constructor(val url: String) : Ad() {
        class Builder(private val url: String) {
            fun setIsAdSkippable(isSkippable: Boolean) = this
            fun setGoogleAdId(googleAdId: String) = this
            fun setOverlayProducer(producer: () -> VastViewOverlay?) = this
            fun setUrlClickHandler(handler: (String) -> Unit) = this
            fun setAdConfirmation(confirmation: ((Boolean) -> Unit) -> Unit) = this
            fun setUserAgent(userAgent: String) = this
            fun setIsSoftwareRender(isSoftwareRender: Boolean) = this
            fun setIsUseMultiVast(isUseMultiVast: Boolean) = this
            fun setVastWrapperNestingLimit(limit: Int) = this
            fun setAllowedAdvertDomains(domains: List<String>) = this
            fun setMaxCreativeQuality(height: Int, width: Int) = this
            fun setMaxCreativeQuality(bitrateKbps: Int) = this
            fun build() = Vast(url)
        }
    }

    class Yandex private constructor(val pageId: String) : Ad() {
        class Builder(private val pageId: String, category: Int, params: Map<String, String>) {
            fun build() = Yandex(pageId)
        }
    }

    class Nsk private constructor(val settings: NskSettings) : Ad() {
        class Builder(private val settings: NskSettings) {
            fun setIsDebugEnvironment(isDebug: Boolean) = this
            fun setGoogleAdId(googleAdId: String) = this
            fun build() = Nsk(settings)
        }
    }
}
