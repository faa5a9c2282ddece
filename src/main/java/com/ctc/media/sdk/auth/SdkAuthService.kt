/*
 * Turns each sign-in path into an SdkSession stored in TokenStorage. Each method gets tokens from
 * AuthRepository and turns the relative expiresIn into an absolute deadline. It then saves the
 * session, which also runs the storage's change callback. A thrown exception from the repository
 * or the callback becomes a failed Result. When the repository call fails, nothing is saved.
 */
package com.ctc.media.sdk.auth

import com.ctc.media.sdk.SdkInitializer
import com.ctc.media.sdk.TokenStorage
import com.ctc.media.sdk.auth.models.UserAuth
import com.ctc.media.sdk.auth.repository.AuthRepository
import com.ctc.media.sdk.session.SdkSession
import com.ctc.media.sdk.session.SdkSessionType

/**
 * Signs the SDK user in. Each call returns a failed Result instead of throwing; a success leaves
 * the new session in the token storage.
 */
interface IAuthService {
    suspend fun signInGuestUser(guestUserId: String): Result<Unit>

    suspend fun authInternalUser(internalUserToken: String, email: String, userId: String, key: String): Result<Unit>

    suspend fun authUser(email: String, password: String, userId: String): Result<Unit>
}

class SdkAuthService(
    private val authRepository: AuthRepository,
    private val sdkInitializer: SdkInitializer,
    private val tokenStorage: TokenStorage,
) : IAuthService {

    override suspend fun signInGuestUser(guestUserId: String): Result<Unit> = runCatching {
        val tokens = authRepository.guestAuth(guestUserId)
        // expiresAt is now plus expiresIn seconds, in epoch milliseconds. At 1,000,000 ms with
        // expiresIn 3600, the deadline is 4,600,000 ms. A missing expiresIn leaves it null.
        tokenStorage.saveSession(
            SdkSession(
                sessionType = SdkSessionType.GuestUser(guestUserId),
                accessToken = tokens.accessToken,
                refreshToken = tokens.refreshToken,
                expiresAt = tokens.expiresIn?.let { System.currentTimeMillis() + it * 1000 },
            )
        )
    }

    override suspend fun authInternalUser(
        internalUserToken: String,
        email: String,
        userId: String,
        key: String,
    ): Result<Unit> = runCatching {
        // userId goes out as the guest user id and key as the app key. The session is typed by the
        // id the server returns, with the server's email or, when it sends none, the email passed
        // in.
        val auth = authRepository.authExternalUser(jwt = internalUserToken, email = email, guestUserId = userId, appKey = key)
        tokenStorage.saveSession(auth.toSession(SdkSessionType.ExternalUser(auth.userId, auth.email ?: email)))
    }

    override suspend fun authUser(email: String, password: String, userId: String): Result<Unit> = runCatching {
        // The server's user id and email, not the arguments, identify the resulting User session.
        val auth = authRepository.authUser(email = email, password = password, userId = userId)
        tokenStorage.saveSession(auth.toSession(SdkSessionType.User(auth.userId, auth.email ?: email)))
    }

    /**
     * Shared by both user paths so their expiry math matches the guest path.
     */
    private fun UserAuth.toSession(type: SdkSessionType) = SdkSession(
        sessionType = type,
        accessToken = tokens.accessToken,
        refreshToken = tokens.refreshToken,
        expiresAt = tokens.expiresIn?.let { System.currentTimeMillis() + it * 1000 },
    )
}
