/*
 * Builds AuthorizationServiceImpl over an access-token storage and a refresh-token storage that
 * share one DataStorage, and checks that it follows their current values. token reflects the
 * access token alone. authStateFlow is Authorized only while both tokens are stored, and clearing
 * the access token returns it to Unauthorized.
 */
package com.eltedor.domashniy.auth_service

import android.app.Application
import com.eltedor.domashniy.auth_service.impl.AuthorizationServiceImpl
import com.eltedor.domashniy.auth_service.impl.AuthorizationState
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthorizationServiceTest {

    @Test
    fun tokenAndStateFollowTheStoredTokens() = runBlocking {
        val storage = DataStorage(RuntimeEnvironment.getApplication())
        val tokens = UserTokenDataStorage(storage)
        val refreshTokens = UserRefreshTokenDataStorage(storage)
        val service = AuthorizationServiceImpl(tokens, refreshTokens)

        assertNull(service.token)
        tokens.setUserToken("jwt")
        assertEquals("jwt", service.token)
        // An access token without a refresh token still counts as Unauthorized.
        assertEquals(AuthorizationState.Unauthorized, service.authStateFlow.first())

        refreshTokens.setUserToken("refresh")
        // Authorized carries both tokens, access token first and refresh token second.
        assertEquals(AuthorizationState.Authorized("jwt", "refresh"), service.authStateFlow.first())
        assertTrue(service.isAuth())

        // Clearing just the access token is enough to sign out, even though the refresh token is
        // still stored.
        tokens.setUserToken(null)
        assertNull(service.token)
        assertEquals(AuthorizationState.Unauthorized, service.authStateFlow.first())
        assertFalse(service.isAuth())
    }
}
