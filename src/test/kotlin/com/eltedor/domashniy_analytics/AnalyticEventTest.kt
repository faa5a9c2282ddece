/*
 * Checks that an analytic event's params gain user_id from the subject of a stored JWT and
 * stories_user_id from a restored stories session, and that AnalyticService can post the event
 * once AppMetrica is active. The SDK initializer succeeds on every call, so SessionServiceImpl
 * over TokenStorage restores sessions with no network. Koin is started per test instance and
 * stopped after each test.
 */
package com.eltedor.domashniy_analytics

import android.app.Application
import android.util.Base64
import com.ctc.media.sdk.SdkInitializer
import com.ctc.media.sdk.TokenStorage
import com.ctc.media.sdk.session.SdkSession
import com.ctc.media.sdk.session.SdkSessionType
import com.ctc.media.sdk.session.SessionService
import com.ctc.media.sdk.session.SessionServiceImpl
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.di.dataStorageModule
import com.eltedor.domashniy_analytics.di.analyticsModule
import com.eltedor.domashniy_analytics.events.stories.player.StoriesPlayerCheckFavoritesEvent
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class AnalyticEventTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every init call succeeds, so the SDK side can never fail a session restore.
     */
    private val sdk = object : SdkInitializer {
        override suspend fun initWithUserId(userId: String) = Result.success(Unit)
        override suspend fun restoreSession(session: String) = Result.success(Unit)
        override suspend fun initWithJwtToken(userId: String, email: String, jwtToken: String) = Result.success(Unit)
        override suspend fun initWithUserCredentials(email: String, password: String, userId: String) = Result.success(Unit)
    }
    private val sessionService = SessionServiceImpl(TokenStorage(app, sdk)) {}
    /**
     * Binding this exact sessionService makes the events read the same service the test restores
     * into.
     */
    private val koin = startKoin {
        androidContext(app)
        modules(analyticsModule, dataStorageModule, module { single<SessionService> { sessionService } })
    }.koin

    @After
    fun tearDown() = stopKoin()

    /**
     * Builds a header.payload.signature token, with each JSON part base64url-encoded with no
     * padding or line breaks. For example, jwt("42") carries the payload {"sub":"42"}. The third
     * segment is fixed.
     */
    private fun jwt(subject: String): String {
        fun part(json: String) = Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        return part("""{"alg":"HS256","typ":"JWT"}""") + "." + part("""{"sub":"$subject"}""") + ".c2ln"
    }

    @Test
    fun eventParamsFollowTokenAndStoriesSessionAndArePosted() = runBlocking {
        val event = StoriesPlayerCheckFavoritesEvent(projectId = "7", trackId = "70", eventValue = "on", screen = "stories_player")
        val anonymous = mapOf(
            "block" to "default", "screen" to "stories_player", "project_id" to "7", "track_id" to "70",
            "event_value" to "on", "event_type" to "click", "store_name" to "google_play", "content_shape" to "stories"
        )
        // With no token and no session, only the fixed fields appear.
        assertEquals(anonymous, event.params)

        koin.get<UserTokenDataStorage>().setUserToken(jwt("42"))
        sessionService.restoreSession(SdkSession(SdkSessionType.GuestUser("s-9"), "access", "refresh", null).serialize())
        // The same event object now shows the new entries, so params is built from current state
        // each time it is read.
        assertEquals(anonymous + mapOf("user_id" to "42", "stories_user_id" to "s-9"), event.params)

        // AppMetrica is activated before posting. The test passes if post completes without
        // throwing.
        AppMetrica.activate(app, AppMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build())
        koin.get<AnalyticService>().post(event)
    }

    @Test
    fun aStoredTokenThatIsNoJwtLeavesUserIdOutOfTheParams() = runBlocking {
        val event = StoriesPlayerCheckFavoritesEvent(projectId = "7", trackId = "70", eventValue = "on", screen = "stories_player")
        // A token that is not in three-part JWT form leaves user_id out rather than failing.
        koin.get<UserTokenDataStorage>().setUserToken("opaque-session-token")
        assertFalse(event.params.containsKey("user_id"))
    }
}
