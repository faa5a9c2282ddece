package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * The "soc_dem" section: where the socio-demographic data is requested and with which token.
 */
data class SocdemEntry(
    @SerializedName("api_url") val apiUrl: String?,
    @SerializedName("token") val token: String?,
)
