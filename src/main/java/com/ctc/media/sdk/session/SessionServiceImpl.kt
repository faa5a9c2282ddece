/*
 * Keeps the session in TokenStorage and forwards its change callback to the current delegate.
 * getSession drops an expired session and passes it to onExpired. restoreSession clears storage
 * before throwing on a malformed or expired blob.
 */
package com.ctc.media.sdk.session

import com.ctc.media.sdk.TokenStorage
import com.ctc.media.sdk.auth.errors.AuthRequired

class SessionServiceImpl(
    private val tokenStorage: TokenStorage,
    private val onExpired: suspend (SdkSession) -> Unit,
) : SessionService {

    override val session: SdkSession?
        get() = tokenStorage.session

    override var delegate: SdkSessionDelegate? = null

    /**
     * delegate is read when the callback fires, so a delegate set after construction still gets
     * changes, and with none set a change goes unreported.
     */
    init {
        tokenStorage.onSessionChanged = { delegate?.sessionChanged(it) }
    }

    override suspend fun getSession(): SdkSession? {
        val current = tokenStorage.session ?: return null
        if (!current.isExpired()) return current
        tokenStorage.clear()
        // Runs after clear, so storage is already empty, but onExpired still receives the old
        // session.
        onExpired(current)
        return null
    }

    override suspend fun restoreSession(session: String) {
        val restored = try {
            SdkSession.deserialize(session)
        } catch (e: Exception) {
            tokenStorage.clear()
            throw e
        }
        if (restored.isExpired()) {
            tokenStorage.clear()
            throw AuthRequired
        }
        tokenStorage.saveSession(restored)
    }
}
