/*
 * Maps the JSON keys auth_refresh_token, auth_token and nessie_token through
 * kotlinx.serialization; nessie_token alone has a default of null, so it may be left out of the
 * input.
 */
package com.eltedor.domashniy.feature.authorization.data.remote.response.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenDto(
    @SerialName("auth_refresh_token")
    val authRefreshToken: String?,
    @SerialName("auth_token")
    val authToken: String?,
    @SerialName("nessie_token")
    val nessieToken: String? = null
)
