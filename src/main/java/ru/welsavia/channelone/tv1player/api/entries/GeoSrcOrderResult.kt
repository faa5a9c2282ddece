package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * A source order that applies to the listed geo codes ("src_orders_by_geo").
 */
data class GeoSrcOrderResult(
    @SerializedName("geo") val geo: List<String?>?,
    @SerializedName("src_order") val srcOrder: List<String>?,
)
