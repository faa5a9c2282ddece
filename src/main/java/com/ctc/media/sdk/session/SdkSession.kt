package com.ctc.media.sdk.session

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Who the session belongs to: an anonymous guest of the host app, a host app user signed in by
 * the host's JWT, or a user signed in with e-mail and password.
 */
@Serializable
sealed class SdkSessionType {
    abstract val uid: String

    @Serializable
    @SerialName("guest")
    data class GuestUser(override val uid: String) : SdkSessionType()

    @Serializable
    @SerialName("external")
    data class ExternalUser(override val uid: String, val email: String) : SdkSessionType()

    @Serializable
    @SerialName("user")
    data class User(override val uid: String, val email: String) : SdkSessionType()
}

/**
 * expiresAt is the access token's end in epoch milliseconds; null when the server gave none.
 */
@Serializable
data class SdkSession(
    val sessionType: SdkSessionType,
    val accessToken: String,
    val refreshToken: String,
    val expiresAt: Long? = null,
) {
    fun isExpired(now: Long = System.currentTimeMillis()): Boolean = expiresAt != null && expiresAt <= now

    /**
     * The blob that restoreSession takes back.
     */
    fun serialize(): String = json.encodeToString(serializer(), this)

    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        fun deserialize(blob: String): SdkSession = json.decodeFromString(serializer(), blob)
    }
}
