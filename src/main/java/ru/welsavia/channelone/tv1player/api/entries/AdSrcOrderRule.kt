/*
 * Carries an ad source order and rule maps deserialized by Gson; either may be null.
 */
package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

data class AdSrcOrderRule(
    @SerializedName("src_order") val srcOrder: List<String>?,
    @SerializedName("order_rules") val orderRules: List<Map<String, String>>?
)
