/*
 * Gson maps the live stream response here: region fields, URL lists per stream format, timing
 * offsets in seconds and a raw p2p mode string. Two derived properties read these fields: one
 * checks that a playable URL list exists, and one turns the raw mode string into PeeringMode.
 */
package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName
import com.dorsaren.core.PeeringMode
import java.util.Locale

data class LiveStreamList(
    @SerializedName("timezone")
    val timeZone: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("geo")
    val geo: String?,
    var items: Array<Item>?,

    @SerializedName("hls")
    var hls: List<String>?,

    @SerializedName("mpd")
    var mpd: List<String>?,

    @SerializedName("mpdp")
    var mpdp: List<String>?,

    @SerializedName("m3u8p")
    var m3u8p: List<String>?,

    @SerializedName("hds")
    var hds: List<String>?,

    @SerializedName("hls_airtime_minus_streamtime_sec")
    var hlsTimeStampDelta: Int?,

    @SerializedName("dash_airtime_minus_streamtime_sec")
    var dashTimeStampDelta: Int?,

    @SerializedName("target_client_timezone_sec")
    var clientTimezoneDelta: Int?,

    @SerializedName("p2p_mode")
    private val _p2pMode: String?
) {
    val isValid: Boolean
        get() {
            // Valid when hls, mpd or mpdp has at least one entry; m3u8p and hds are not checked,
            // so a response with only those is invalid.
            return !(hls.isNullOrEmpty() && mpd.isNullOrEmpty() && mpdp.isNullOrEmpty())
        }

    /**
     * The match ignores case through Locale.ROOT, so "full" gives FULL; a null or unknown value
     * gives null, not a default mode.
     */
    val p2pMode: PeeringMode?
        get() = when (_p2pMode?.uppercase(Locale.ROOT)) {
            "DOWNLOAD" -> PeeringMode.DOWNLOAD
            "UPLOAD" -> PeeringMode.UPLOAD
            "OFF" -> PeeringMode.OFF
            "FULL" -> PeeringMode.FULL
            else -> null
        }
}
