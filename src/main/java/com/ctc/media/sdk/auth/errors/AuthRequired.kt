package com.ctc.media.sdk.auth.errors

/**
 * The server or the session store needs the user to be authorized again.
 */
object AuthRequired : Exception("Authorization required") {
    private fun readResolve(): Any = AuthRequired
}
