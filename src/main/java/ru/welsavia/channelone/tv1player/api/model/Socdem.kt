package ru.welsavia.channelone.tv1player.api.model

/**
 * Where the socio-demographic data is requested; both empty means "not configured".
 */
data class Socdem(
    val apiUrl: String?,
    val token: String?,
)
