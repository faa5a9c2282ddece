package com.eltedor.domashniy.appreview

import android.app.Activity
import android.content.Intent
import com.eltedor.domashniy.appreview.usecases.FirstViewWatchedUseCase
import com.eltedor.domashniy.domashniy_data_storage.AppReviewDataStorage
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.AppStart
import com.eltedor.domashniy.start.FromStartRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 22 from the start: a user who first opened the app four days ago and has watched a video sees the rating
 * dialog on home (the remote setting allows it); "like" runs the store's review flow (with no store app, opens
 * its page), "dislike" leads to the support e-mail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppReviewStartTest {
    @get:Rule
    val server = FromStartRule()

    private fun startWithRatingDialog(): Activity {
        runBlocking {
            GlobalContext.get().get<FirstViewWatchedUseCase>().setFirstVideWatched()
            GlobalContext.get().get<AppReviewDataStorage>().setFirstSessionTimeStamp(System.currentTimeMillis() - 4L * 24 * 3600 * 1000)
        }
        val activity = AppStart.launch().get()
        AppDriver.settle(3_000)
        AppDriver.tap(activity, "@383:423") // closes the onboarding slides
        assertTrue(AppDriver.labels(activity).toString(), AppDriver.waitFor(activity, "Вам нравится приложение?"))
        return activity
    }

    @Test
    fun likeOpensTheStorePageWhenTheStoresReviewFlowCannotRun() {
        val activity = startWithRatingDialog()
        AppDriver.tap(activity, "НРАВИТСЯ")
        AppDriver.settle(1_000)
        // With no store app on the device the review request fails, and "like" falls back to the store's page.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val store = generateSequence { app.nextStartedActivity }.lastOrNull { it.action == Intent.ACTION_VIEW }
        assertEquals("market://details?id=${activity.packageName}", store?.dataString)
        assertNull(AppDriver.find(activity, "Вам нравится приложение?"))
    }

    @Test
    fun dislikeLeadsToTheSupportMail() {
        val activity = startWithRatingDialog()
        AppDriver.tap(activity, "Не нравится")
        AppDriver.tap(activity, "РАССКАЗАТЬ")

        val app = shadowOf(RuntimeEnvironment.getApplication())
        val chooser = generateSequence { app.nextStartedActivity }.single { it.action == Intent.ACTION_CHOOSER }
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:support@mail.example", mail.action to mail.dataString)
    }
}
