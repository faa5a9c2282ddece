/*
 * Checks SessionServiceImpl with a real TokenStorage on the test application: restoring a
 * serialized session, refusing expired or broken blobs, dropping a session once its time runs out,
 * and turning a guest sign-in into a session. The service and SdkAuthService share the same
 * TokenStorage, so what one stores the other reads. tokenStorage.headers shows whether a session
 * is in place.
 */
package com.ctc.media.sdk

import android.app.Application
import com.ctc.media.sdk.auth.SdkAuthService
import com.ctc.media.sdk.auth.errors.AuthRequired
import com.ctc.media.sdk.auth.models.UserAuth
import com.ctc.media.sdk.auth.models.UserRefreshTokens
import com.ctc.media.sdk.auth.models.UserTokens
import com.ctc.media.sdk.auth.repository.AuthRepository
import java.io.IOException
import com.ctc.media.sdk.session.SdkSession
import com.ctc.media.sdk.session.SdkSessionDelegate
import com.ctc.media.sdk.session.SdkSessionType
import com.ctc.media.sdk.session.SessionServiceImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionServiceTest {

    /**
     * Every init path succeeds, so TokenStorage's calls into the SDK never fail and the tests see
     * only session handling.
     */
    private val sdk = object : SdkInitializer {
        override suspend fun initWithUserId(userId: String) = Result.success(Unit)
        override suspend fun restoreSession(session: String) = Result.success(Unit)
        override suspend fun initWithJwtToken(userId: String, email: String, jwtToken: String) = Result.success(Unit)
        override suspend fun initWithUserCredentials(email: String, password: String, userId: String) = Result.success(Unit)
    }
    private val tokenStorage = TokenStorage(RuntimeEnvironment.getApplication(), sdk)
    private val expired = mutableListOf<SdkSession>()
    /**
     * The trailing lambda is told of each session the service drops on expiry; expired collects
     * them in order.
     */
    private val service = SessionServiceImpl(tokenStorage) { expired += it }

    /**
     * expiresAt is compared with System.currentTimeMillis, so it is an epoch time in milliseconds.
     */
    private fun session(expiresAt: Long?) =
        SdkSession(SdkSessionType.ExternalUser("u1", "a@b.c"), "access", "refresh", expiresAt)

    @Test
    fun restoredBlobBecomesSessionAndIsReportedToHost() = runBlocking {
        val changed = mutableListOf<SdkSession>()
        service.delegate = object : SdkSessionDelegate {
            override suspend fun requestLogout() {}
            override suspend fun requestLogin() {}
            override suspend fun sessionChanged(session: SdkSession) { changed += session }
        }
        // A minute ahead, so the session stays valid through the test.
        val saved = session(System.currentTimeMillis() + 60_000)

        service.restoreSession(saved.serialize())

        assertEquals(saved, service.getSession())
        assertEquals(listOf(saved), changed)
        // The restored access token becomes a bearer Authorization header.
        assertEquals(mapOf("Authorization" to "Bearer access"), tokenStorage.headers(requiredAppToken = true))
        assertEquals("u1", service.session?.sessionType?.uid)
    }

    @Test
    fun expiredOrMalformedBlobIsNotRestored() = runBlocking {
        // Expired by one millisecond: restore must fail with the AuthRequired object itself, which
        // assertSame checks.
        val expiredBlob = runCatching { service.restoreSession(session(System.currentTimeMillis() - 1).serialize()) }
        val malformed = runCatching { service.restoreSession("{") }

        assertSame(AuthRequired, expiredBlob.exceptionOrNull())
        assertTrue(malformed.isFailure)
        assertNull(service.session)
        // With no session, asking for required headers fails with AuthRequired.
        assertTrue(runCatching { tokenStorage.headers(requiredAppToken = true) }.exceptionOrNull() === AuthRequired)
    }

    @Test
    fun sessionThatExpiresIsDroppedAndReported() = runBlocking {
        val soon = session(System.currentTimeMillis() + 50)
        service.restoreSession(soon.serialize())
        // A 50 ms life and a 100 ms sleep put the check past expiry, so by the time getSession is
        // read the session must be gone and reported exactly once.
        Thread.sleep(100)

        assertNull(service.getSession())
        assertEquals(listOf(soon), expired)
        assertNull(service.session)
    }

    @Test
    fun guestSignInStartsASessionThatExpiresWithItsToken() = runBlocking {
        val before = System.currentTimeMillis()
        val auth = SdkAuthService(object : AuthRepository {
            override suspend fun resetPassword(email: String) {}
            // Only device-1 gets tokens, with expiresIn 3600; any other id fails as if offline,
            // and every other call is unused here.
            override suspend fun guestAuth(userId: String) =
                if (userId == "device-1") UserTokens("guest-access", "guest-refresh", expiresIn = 3600) else throw IOException("offline")
            override suspend fun checkUserExist(email: String) = false
            override suspend fun authUser(email: String, password: String, userId: String): UserAuth = error("unused")
            override suspend fun registerUser(email: String, password: String, userId: String): UserAuth = error("unused")
            override suspend fun refreshToken(token: String): UserRefreshTokens = error("unused")
            override suspend fun deleteAccount() {}
            override suspend fun authExternalUser(jwt: String, email: String, guestUserId: String, appKey: String): UserAuth = error("unused")
            override suspend fun authBySocialMedia(guideUid: String, code: String, codeVerifier: String, deviceId: String, state: String): UserAuth = error("unused")
        }, sdk, tokenStorage)

        // A failed sign-in must leave no session behind.
        assertTrue(auth.signInGuestUser("offline-device").isFailure)
        assertNull(service.session)
        assertTrue(auth.signInGuestUser("device-1").isSuccess)

        val session = service.getSession()!!
        assertEquals(SdkSessionType.GuestUser("device-1"), session.sessionType)
        // expiresIn 3600 is read as seconds: 3600 × 1000 = 3,600,000 ms added to the sign-in time,
        // so expiresAt is at least before plus that.
        assertTrue(session.expiresAt!! >= before + 3_600_000)
        // Serializing and parsing back must give an equal session.
        assertEquals(session, SdkSession.deserialize(session.serialize()))
    }
}
