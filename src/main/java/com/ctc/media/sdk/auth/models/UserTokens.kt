package com.ctc.media.sdk.auth.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * expiresIn is the access token's lifetime in seconds from the moment it was issued.
 */
@Serializable
data class UserTokens(
    @SerialName("access_token")
    val accessToken: String,
    @SerialName("refresh_token")
    val refreshToken: String,
    @SerialName("expires_in")
    val expiresIn: Long? = null,
)

@Serializable
data class UserRefreshTokens(
    @SerialName("access_token")
    val accessToken: String,
    @SerialName("refresh_token")
    val refreshToken: String,
    @SerialName("expires_in")
    val expiresIn: Long? = null,
)

/**
 * A signed-in user: the server's id of the user and the user's tokens.
 */
@Serializable
data class UserAuth(
    @SerialName("user_id")
    val userId: String,
    @SerialName("email")
    val email: String? = null,
    @SerialName("tokens")
    val tokens: UserTokens,
)
