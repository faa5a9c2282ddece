package com.ctc.media.sdk.session

interface SessionService {
    /**
     * The session as it is now, expired or not.
     */
    val session: SdkSession?

    var delegate: SdkSessionDelegate?

    /**
     * The session while it is valid. An expired one is dropped, reported as expired and gives null.
     */
    suspend fun getSession(): SdkSession?

    /**
     * Takes back a blob made by SdkSession.serialize. A malformed or expired blob fails and leaves
     * no session.
     */
    suspend fun restoreSession(session: String)
}
