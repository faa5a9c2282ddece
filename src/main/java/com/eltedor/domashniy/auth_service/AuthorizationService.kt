/*
 * Exposes authorization state as a flow and as a current snapshot, plus a token read that may
 * block.
 */
package com.eltedor.domashniy.auth_service

import com.eltedor.domashniy.auth_service.impl.AuthorizationState
import kotlinx.coroutines.flow.Flow

interface AuthorizationService {

    val authStateFlow: Flow<AuthorizationState>
    val authState: AuthorizationState
    @get:Throws(InterruptedException::class)
    val token: String?
    fun isAuth(): Boolean

}
