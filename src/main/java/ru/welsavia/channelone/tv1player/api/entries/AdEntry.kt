package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * One advert of a position, in the EPG and in "ads_config_object": a VAST URL ("vast"), a
 * Yandex instream block ("yandex") or an NSK stream ("nsk"). [upid] ties it to an SCTE-35 slot.
 */
data class AdEntry(
    @SerializedName("type") val type: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("page_id") val pageId: String?,
    @SerializedName("category") val category: Int?,
    @SerializedName("params") val params: Map<String, String>?,
    @SerializedName("bundle_id") val bundleId: String?,
    @SerializedName("stream_id") val streamId: String?,
    @SerializedName("lmt") val lmt: Int?,
    @SerializedName("upid") val upid: Int?,
)
