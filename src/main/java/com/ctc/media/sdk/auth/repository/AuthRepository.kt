/*
 * Declares the suspend operations for accounts: guest sign-in, user checks, password reset,
 * sign-in, registration, token refresh, account deletion, and sign-in through an external host app
 * or a social provider. Callers must be inside a coroutine.
 */
package com.ctc.media.sdk.auth.repository

import com.ctc.media.sdk.auth.models.UserAuth
import com.ctc.media.sdk.auth.models.UserRefreshTokens
import com.ctc.media.sdk.auth.models.UserTokens
import java.security.NoSuchAlgorithmException

interface AuthRepository {
    @Throws(NoSuchAlgorithmException::class)
    suspend fun resetPassword(email: String)
    @Throws(NoSuchAlgorithmException::class)
    suspend fun guestAuth(userId: String): UserTokens
    @Throws(NoSuchAlgorithmException::class)
    suspend fun checkUserExist(email: String): Boolean
    suspend fun authUser(email: String, password: String, userId: String): UserAuth
    suspend fun registerUser(email: String, password: String, userId: String): UserAuth
    suspend fun refreshToken(token: String): UserRefreshTokens
    suspend fun deleteAccount()
    suspend fun authExternalUser(jwt: String, email: String, guestUserId: String, appKey: String): UserAuth
    suspend fun authBySocialMedia(
        guideUid: String,
        code: String,
        codeVerifier: String,
        deviceId: String,
        state: String
    ): UserAuth
}
