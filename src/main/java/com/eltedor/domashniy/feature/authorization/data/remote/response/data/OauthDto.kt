/*
 * Decodes an OAuth response body; unlike LoginDto, its user_id is a String rather than a Long.
 */
package com.eltedor.domashniy.feature.authorization.data.remote.response.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * message and response use their property names as JSON keys.
 */
@Serializable
data class OauthDto(
    val message: String?,
    val response: String?,
    @SerialName("remember_token")
    val rememberToken: String?,
    @SerialName("user_id")
    val userId: String?,
    @SerialName("auth_token")
    val authToken: String?,
    @SerialName("auth_refresh_token")
    val authRefreshToken: String?,
)
