/*
 * Checks that the Koin stories module builds the stories SDK, that the SDK and the container share
 * one SessionService, and that the host hooks report the session state held by that service. A
 * second test checks that a refused SDK authorization reaches the error reporter instead of being
 * lost. Koin starts while each test instance is built and stops after each test.
 */
package com.eltedor.domashniy.stories.sdk

import android.app.Application
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.session.SdkSession
import com.ctc.media.sdk.session.SdkSessionType
import com.ctc.media.sdk.session.SessionService
import com.eltedor.domashniy.data.common.advert.AdvertisingIdApi
import com.eltedor.domashniy.domashniy_data_storage.di.dataStorageModule
import com.eltedor.domashniy.stories.sdk.di.storiesModule
import com.eltedor.domashniy_analytics.events.stories.player.StoriesPlayerCheckFavoritesEvent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoriesModuleTest {

    /**
     * A fixed advertising id source with an empty init, bound below so that the module's
     * AdvertisingIdApi dependency resolves.
     */
    private val adIds = object : AdvertisingIdApi {
        override var advertisingId = "ad-1"
        override val isAvailableService = false
        override fun initAdvertisingId() {}
    }
    /**
     * JUnit builds one instance per test, so this runs once per test. The stopKoin in tearDown
     * lets the next instance start again, because startKoin throws while another Koin is running.
     */
    private val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(storiesModule, dataStorageModule, module { single<AdvertisingIdApi> { adIds } })
    }.koin

    @After
    fun tearDown() = stopKoin()

    @Test
    fun moduleBuildsTheSdkBindsItsSessionAndTheHooksFollowIt() = runBlocking {
        val hooks = koin.get<SdkSessionHostHooks>()
        // assertSame proves both lookups return one object, so a session restored through one is
        // seen through the other.
        assertSame(koin.get<StoriesSdk>().sessionService, koin.get<SessionService>())
        // A fresh container holds no stored session, so the state starts as NoSession.
        assertEquals(SdkSessionState.NoSession, hooks.getCurrentSdkSessionState())

        // Restoring a serialized guest session should turn the state to Anonymous. getOrThrow
        // makes a failed restore fail the test with its own exception.
        hooks.sdkRestoreSession(SdkSession(SdkSessionType.GuestUser("s-1"), "a", "r", null).serialize()).getOrThrow()
        assertEquals(SdkSessionState.Anonymous, hooks.getCurrentSdkSessionState())
        // The analytics event reads the same session, so guest id "s-1" shows up as
        // stories_user_id.
        assertEquals("s-1", StoriesPlayerCheckFavoritesEvent(projectId = "7", trackId = "70", eventValue = "on", screen = "s").params["stories_user_id"])
    }

    @Test
    fun aFailedAuthorizationIsReportedInsteadOfDropped() = runBlocking {
        val reported = mutableListOf<Throwable?>()
        val refused = IllegalStateException("refused")
        // Every SDK call here is refused or does nothing. Only reportErrorToSentry records
        // anything, so the list holds exactly what was reported.
        val hooks = object : SdkSessionHostHooks {
            override suspend fun readPersistedSdkData() = PersistedSdkData(null, "device-1")
            override suspend fun saveSdkSessionBlob(blob: String) {}
            override suspend fun saveDeviceId(deviceId: String) {}
            override suspend fun getCurrentHostAuthState() = HostAuthState.LoggedIn("token", "a@b.example", "device-1")
            override suspend fun getCurrentSdkSessionState() = SdkSessionState.NoSession
            override suspend fun generateNewDeviceId() = "device-2"
            override suspend fun sdkRestoreSession(blob: String) = Result.success(Unit)
            override suspend fun sdkAuthorizeWithJwt(deviceId: String, email: String, jwt: String) = Result.failure<Unit>(refused)
            override suspend fun sdkAuthorizeAnonymously(deviceId: String) = Result.failure<Unit>(refused)
            override suspend fun logInfo(message: String) {}
            override suspend fun logError(message: String, error: Throwable?) {}
            override suspend fun reportErrorToSentry(message: String, error: Throwable?) { reported += error }
        }
        // The host looks logged in, so whichever authorization runs is refused. The same exception
        // must arrive exactly once.
        SdkIntegrationHelperImpl(hooks).onSdkRequestAuth()
        assertEquals(listOf<Throwable?>(refused), reported)
    }
}
