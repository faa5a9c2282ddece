package com.ctc.media.sdk

import android.content.Context
import com.ctc.media.sdk.auth.errors.AuthRequired
import com.ctc.media.sdk.session.SdkSession

/**
 * Holds the current SDK session in memory and turns it into request headers. The host app keeps
 * the session across restarts through SdkSessionDelegate.sessionChanged and restoreSession.
 */
class TokenStorage(
    context: Context,
    private val sdk: SdkInitializer,
) {
    @Volatile
    var session: SdkSession? = null
        private set

    internal var onSessionChanged: (suspend (SdkSession) -> Unit)? = null

    suspend fun saveSession(session: SdkSession) {
        this.session = session
        onSessionChanged?.invoke(session)
    }

    fun clear() {
        session = null
    }

    /**
     * A request that needs the user's token fails with AuthRequired while there is no session, so
     * the network's recover step can authorize first.
     */
    fun headers(requiredAppToken: Boolean): Map<String, String> {
        if (!requiredAppToken) return emptyMap()
        val token = session?.accessToken ?: throw AuthRequired
        return mapOf("Authorization" to "Bearer $token")
    }
}
