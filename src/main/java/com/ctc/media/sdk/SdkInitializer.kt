package com.ctc.media.sdk

/**
 * The ways the host app starts an SDK session. Each returns a failed Result instead of throwing.
 */
interface SdkInitializer {
    suspend fun initWithUserId(userId: String): Result<Unit>

    suspend fun restoreSession(session: String): Result<Unit>

    suspend fun initWithJwtToken(userId: String, email: String, jwtToken: String): Result<Unit>

    suspend fun initWithUserCredentials(email: String, password: String, userId: String): Result<Unit>
}
