/*
 * Tests AppReviewDialogController with real storage, a recording AnalyticService and a
 * RiddlerClient aimed at a MockWebServer that serves only the rate_popup_settings setting. The
 * controller reads that setting through GetAppReviewSettingsUseCase and combines it with the
 * stored first-session time and the first-view flag. It then moves dialogState among Hidden,
 * AppRatingDialog and AppFeedbackDialog. AppReviewManager needs a resumed activity from
 * ActivityProviderImpl, so it is built lazily after an activity is set up. The server is shut down
 * after each test.
 */
package com.eltedor.domashniy.appreview

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.eltedor.domashniy.appreview.controller.AppReviewDialogController
import com.eltedor.domashniy.appreview.controller.AppReviewManager
import com.eltedor.domashniy.appreview.state.AppReviewDialogState
import com.eltedor.domashniy.appreview.usecases.FirstViewWatchedUseCase
import com.eltedor.domashniy.appreview.usecases.MarkFirstSessionUseCase
import com.eltedor.domashniy.domashniy_data_storage.AppReviewDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.riddler.domain.usecase.GetAppReviewSettingsUseCase
import com.eltedor.domashniy.utils.activity.ActivityProvider
import com.eltedor.domashniy.utils.activity.ActivityProviderImpl
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.appreview.RatingPopupShowEvent
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.lorveren.riddler.presentation.RiddlerClient

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppReviewDialogControllerTest {
    @get:org.junit.Rule
    val composeDispatch = testing.ComposeDispatchRule()


    private val app = RuntimeEnvironment.getApplication()
    /**
     * Serves any path ending in the settings endpoint; every other request gets 404.
     */
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if (request.path!!.endsWith("/setting/rate_popup_settings")) {
                // The setting turns the popup on, with minimum version 6.0.0 and last_popup_reset
                // 0. Its value is a JSON string inside the JSON envelope, so Gson.toJson quotes
                // and escapes it.
                val value = """{"popup_enabled":true,"minimum_app_version":"6.0.0","last_popup_reset":0}"""
                MockResponse().setBody("""{"data":{"platform":"ANDROID","name":"rate_popup_settings","value":${com.google.gson.Gson().toJson(value)},"valueType":"JSON","description":""}}""")
            } else MockResponse().setResponseCode(404)
        }
        start()
    }
    /**
     * This storage is shared by the controller and by the use cases that seed it in each test.
     */
    private val storage = AppReviewDataStorage(DataStorage(app))
    private val posted = mutableListOf<AnalyticEvent>()
    private val analytics = object : AnalyticService {
        override fun post(event: AnalyticEvent) { posted += event }
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Order matters here. The provider is registered before the activity is set up, so it sees the
     * activity resume. The looper is idled after AppReviewManager is built, so the manager's
     * main-thread work with that activity completes.
     */
    private val manager by lazy {
        val provider = ActivityProviderImpl().also { app.registerActivityLifecycleCallbacks(it) }
        Robolectric.buildActivity(Activity::class.java).setup()
        AppReviewManager(provider).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun controller(): AppReviewDialogController {
        // Each controller gets a new client rooted at the mock server's /riddler path.
        val riddler = RiddlerClient.Builder(server.url("/riddler").toString(), "ANDROID").build()
        return AppReviewDialogController(storage, GetAppReviewSettingsUseCase(riddler), manager, analytics, app)
    }

    @Test
    fun ratingShowsOnlyAfterFirstViewAndThreeDaysFromFirstSession() = runBlocking {
        val controller = controller()
        // The first session is stamped as now and no video has been watched, so the dialog stays
        // Hidden.
        MarkFirstSessionUseCase(storage).markFirstSessionTimeStamp()
        controller.showAppReviewIfNeeded()
        assertEquals(AppReviewDialogState.Hidden, controller.dialogState)

        // A watched video alone is not enough while the first session is fresh.
        FirstViewWatchedUseCase(storage).setFirstVideWatched()
        controller.showAppReviewIfNeeded()
        assertEquals(AppReviewDialogState.Hidden, controller.dialogState)

        // Moving the first session back four days (4 × 24 × 60 × 60 × 1000 = 345 600 000 ms)
        // passes the three-day bar, so the rating dialog opens.
        storage.setFirstSessionTimeStamp(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000)
        controller.showAppReviewIfNeeded()
        assertEquals(AppReviewDialogState.AppRatingDialog, controller.dialogState)
        // Opening the rating dialog must post RatingPopupShowEvent as the latest analytic event.
        assertEquals(RatingPopupShowEvent, posted.last())
    }

    @Test
    fun likeEndsThePopupForGoodDislikeLeadsToTheSupportMail() = runBlocking {
        val controller = controller()
        FirstViewWatchedUseCase(storage).setFirstVideWatched()
        storage.setFirstSessionTimeStamp(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000)

        // Dislike switches to the feedback dialog even though showAppReviewIfNeeded was never
        // called on this controller.
        controller.handleDialogAction(ReviewDialogAction.Dislike)
        assertEquals(AppReviewDialogState.AppFeedbackDialog, controller.dialogState)
        controller.handleDialogAction(ReviewDialogAction.Feedback)
        // Feedback starts a chooser that wraps the mail intent, and the shadow hands back the next
        // started activity.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:support@mail.example", mail.action to mail.dataString)

        // With the resumed activity the manager has swapped its no-op for the store's review flow.
        val noActivity = object : ActivityProvider { override fun currentActivity(): Activity? = null }
        // A manager with no activity keeps its default action, so different objects show that the
        // shared manager switched.
        assertNotSame(AppReviewManager(noActivity).inAppReviewAction, manager.inAppReviewAction)
        controller.handleDialogAction(ReviewDialogAction.Like)
        // The review time may be saved after handleDialogAction returns, so the test polls for up
        // to 40 × 25 ms = 1 s.
        repeat(40) { if (storage.getLastAppReviewTs() == null) Thread.sleep(25) }
        assertNotNull(storage.getLastAppReviewTs())
        // Once a review time is stored, the dialog stays hidden even though the first-view and
        // four-day conditions still hold.
        controller.showAppReviewIfNeeded()
        assertEquals(AppReviewDialogState.Hidden, controller.dialogState)
    }
}
