/*
 * Implements AuthRepository with one StoriesNetwork call per method. Where a value is returned, it
 * is unwrapped from the response's data field. Errors from the network layer reach the caller
 * unchanged, except in checkUserExist, which turns a 404 into false. Signed requests hash the
 * email or guest id locally before sending.
 */
package com.ctc.media.sdk.auth.repository

import com.ctc.media.sdk.EnvironmentManager
import com.ctc.media.sdk.auth.models.UserAuth
import com.ctc.media.sdk.auth.models.UserRefreshTokens
import com.ctc.media.sdk.auth.models.UserTokens
import com.ctc.media.sdk.auth.models.req.AuthRequest
import com.ctc.media.sdk.auth.models.req.CheckUserRequest
import com.ctc.media.sdk.auth.models.req.ExchangeTokensRequest
import com.ctc.media.sdk.auth.models.req.GuestAuthRequest
import com.ctc.media.sdk.auth.models.req.InternalUserAuthRequest
import com.ctc.media.sdk.auth.models.req.PasswordResetRequest
import com.ctc.media.sdk.auth.models.req.RefreshTokenRequest
import com.ctc.media.sdk.network.ApiError
import com.ctc.media.sdk.network.StoriesNetwork
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * AuthRepository over the SDK server. The requests that name a user without a password carry a
 * sign: the SHA-256 of that name.
 */
class NetworkAuthRepository(
    private val storiesNetwork: StoriesNetwork,
    private val environmentManager: EnvironmentManager,
) : AuthRepository {

    @Throws(NoSuchAlgorithmException::class)
    override suspend fun resetPassword(email: String) {
        // The response is not read; only a thrown error reports failure.
        storiesNetwork.passwordReset(PasswordResetRequest(email, sign(email)))
    }

    /**
     * Guest sign-in returns only tokens; the caller attaches the guest id to the session itself.
     */
    @Throws(NoSuchAlgorithmException::class)
    override suspend fun guestAuth(userId: String): UserTokens =
        storiesNetwork.guestAuth(GuestAuthRequest(userId, sign(userId))).value.data

    /**
     * A 404 answer means there is no such user; any other failure is thrown.
     */
    @Throws(NoSuchAlgorithmException::class)
    override suspend fun checkUserExist(email: String): Boolean =
        try {
            // Any 2xx status counts as an existing user, e.g. 200 or 204. A non-2xx answer that
            // comes back without throwing gives false.
            storiesNetwork.checkUserExist(CheckUserRequest(email, sign(email))).httpStatusCode in 200..299
        } catch (error: ApiError) {
            // Rethrowing keeps other failures, such as 500 or 401, from being read as a missing
            // user.
            if (error.httpStatusCode == 404) false else throw error
        }

    override suspend fun authUser(email: String, password: String, userId: String): UserAuth =
        storiesNetwork.authUser(AuthRequest(email, password, userId)).value.data

    override suspend fun registerUser(email: String, password: String, userId: String): UserAuth =
        storiesNetwork.registerUser(AuthRequest(email, password, userId)).value.data

    override suspend fun refreshToken(token: String): UserRefreshTokens =
        storiesNetwork.refreshToken(RefreshTokenRequest(token)).value.data

    override suspend fun deleteAccount() {
        storiesNetwork.deleteAccount()
    }

    /**
     * appKey travels beside the body, not inside it.
     */
    override suspend fun authExternalUser(jwt: String, email: String, guestUserId: String, appKey: String): UserAuth =
        storiesNetwork.internalUserAuth(InternalUserAuthRequest(jwt, email, guestUserId), appKey).value.data

    override suspend fun authBySocialMedia(
        guideUid: String,
        code: String,
        codeVerifier: String,
        deviceId: String,
        state: String
    ): UserAuth =
        storiesNetwork.socialNetworkAuth(ExchangeTokensRequest(guideUid, code, codeVerifier, deviceId, state)).value.data

    /**
     * Each of the 32 digest bytes of the UTF-8 text becomes two lowercase hex digits, giving 64
     * characters. The formatter treats a negative Byte as unsigned, so -1 becomes "ff", never
     * "-1".
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun sign(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
