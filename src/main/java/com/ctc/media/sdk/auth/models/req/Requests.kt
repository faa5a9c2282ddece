/*
 * Request bodies for the auth endpoints, written by kotlinx.serialization. Each SerialName is the
 * JSON key the server reads, so properties can be renamed but keys cannot. Bodies with a sign
 * field carry the hash NetworkAuthRepository computes from the id or email next to it.
 */
package com.ctc.media.sdk.auth.models.req

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GuestAuthRequest(
    @SerialName("guest_user_id")
    val guestUserId: String,
    @SerialName("sign")
    val sign: String,
)

@Serializable
data class CheckUserRequest(
    @SerialName("email")
    val userEmail: String,
    @SerialName("sign")
    val sign: String,
)

/**
 * The userId property is sent under the key guest_user_id.
 */
@Serializable
data class AuthRequest(
    @SerialName("email")
    val email: String,
    @SerialName("password")
    val password: String,
    @SerialName("guest_user_id")
    val userId: String,
)

@Serializable
data class RefreshTokenRequest(
    @SerialName("refresh_token")
    val refreshToken: String,
)

@Serializable
data class PasswordResetRequest(
    @SerialName("email")
    val email: String,
    @SerialName("sign")
    val sign: String,
)

@Serializable
data class InternalUserAuthRequest(
    @SerialName("token")
    val token: String,
    @SerialName("email")
    val email: String,
    @SerialName("guest_user_id")
    val guestUserId: String,
)

/**
 * guideUid is sent under guest_user_id. The remaining fields carry the code, verifier, device id
 * and state of the social-media exchange.
 */
@Serializable
data class ExchangeTokensRequest(
    @SerialName("guest_user_id")
    val guideUid: String,
    @SerialName("code")
    val code: String,
    @SerialName("code_verifier")
    val codeVerifier: String,
    @SerialName("device_id")
    val deviceId: String,
    @SerialName("state")
    val state: String,
)
