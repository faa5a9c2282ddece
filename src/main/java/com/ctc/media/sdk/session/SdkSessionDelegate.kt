package com.ctc.media.sdk.session

/**
 * The host app's side of the session: it stores each new session and is asked to sign the user
 * in or out.
 */
interface SdkSessionDelegate {
    suspend fun requestLogout()
    suspend fun requestLogin()
    suspend fun sessionChanged(session: SdkSession)
}
