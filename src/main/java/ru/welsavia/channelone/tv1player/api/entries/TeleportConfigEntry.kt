package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * The "teleport_config" section: the p2p engine's key and script, and the URL markers of the
 * segments it may deliver ("segment_types_v2" by segment type name).
 */
data class TeleportConfigEntry(
    @SerializedName("api_key") val apiKey: String?,
    @SerializedName("script_url") val scriptUrl: String?,
    @SerializedName("segment_types") val segmentTypes: List<String>?,
    @SerializedName("segment_types_v2") val segmentTypesV2: Map<String, List<String>>?,
)
