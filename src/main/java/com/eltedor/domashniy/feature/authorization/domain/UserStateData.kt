/*
 * Declares observable session state (auth status, email and contest flag exposed as StateFlows)
 * plus the calls that change it, two of which suspend.
 */
package com.eltedor.domashniy.feature.authorization.domain

import kotlinx.coroutines.flow.StateFlow

interface UserStateData {

    fun isAuth(): Boolean

    val authState: StateFlow<AuthState>
    suspend fun expireToken()

    fun updateAuthState(authState: AuthState)

    val userEmailState: StateFlow<String?>

    val contestIsActive: StateFlow<Boolean>

    suspend fun clearUserData()
    fun updateContestActive()

    enum class AuthState {
        Default,
        Authorized,
        Unauthorized
    }
}
