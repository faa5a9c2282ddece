/*
 * Host sign-in is either logged out or logged in with credentials.
 */
package com.eltedor.domashniy.stories.sdk

sealed interface HostAuthState {
    data object LoggedOut : HostAuthState
    data class LoggedIn(val token: String, val email: String, val deviceId: String?) : HostAuthState
}
