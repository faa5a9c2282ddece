package ru.welsavia.channelone.tv1player.api.model

import java.util.Locale
import ru.welsavia.channelone.tv1player.api.entries.AdEntry

/**
 * An advert as the ad manager plays it: a VAST server, a Yandex instream block or an NSK stream.
 */
sealed class AdObject(open val upid: Int?) {

    data class Modern(val adServerUrl: String, override val upid: Int? = null) : AdObject(upid)

    data class YandexInstream(
        val yandexAdsNetworkPageId: String,
        val yandexAdsNetworkCategory: Int,
        val yandexAdsNetworkParams: HashMap<String, String>,
        override val upid: Int? = null,
    ) : AdObject(upid)

    data class Nsk(val bundleId: String?, val streamId: String?, val lmt: Int, override val upid: Int? = null) : AdObject(upid)

    companion object {
        /** Null for an unknown type, or a Yandex block without its page id. */
        fun toAdObject(entry: AdEntry): AdObject? = when (entry.type?.lowercase(Locale.ROOT)) {
            "vast", null -> entry.url?.let { Modern(it, entry.upid) }
            "yandex" -> entry.pageId?.let {
                YandexInstream(it, entry.category ?: 0, HashMap(entry.params.orEmpty()), entry.upid)
            }
            "nsk" -> Nsk(entry.bundleId, entry.streamId, entry.lmt ?: 0, entry.upid)
            else -> null
        }

        /** With a slot upid, the adverts for other slots are dropped; adverts without one stay. */
        fun filterByUpid(adObjects: List<AdObject>, upid: Int?): List<AdObject> =
            if (upid == null) adObjects else adObjects.filter { it.upid == null || it.upid == upid }
    }
}
