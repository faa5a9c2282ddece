package com.eltedor.domashniy.stories.feed

import android.app.Activity
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.AppStart
import com.eltedor.domashniy.start.FromStartRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 20 from the start: the stories tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StoriesTabTest {
    @get:Rule
    val server = FromStartRule()

    /** Starts the app, closes the onboarding slides and opens the stories tab's feed at its first video. */
    private fun openFeed(): Activity {
        val activity = AppStart.launch().get()
        AppDriver.waitFor(activity, "ДАЛЕЕ")
        AppDriver.tap(activity, "@383:423")
        AppDriver.settleUntil { AppDriver.find(activity, "ДАЛЕЕ") == null }
        AppDriver.tap(activity, "Истории ")
        assertTrue(AppDriver.dump(activity), AppDriver.waitFor(activity, "Семья переезжает в старый дом у озера и узнаёт его тайны.", 30_000))
        return activity
    }

    @Test
    fun theStoriesTabShowsTheServersFeed() {
        val activity = openFeed()
        assertTrue(server.server.requests.any { it.startsWith("GET ") && "/private/v1/feed" in it })
        assertTrue(AppDriver.find(activity, "ЛЕНТА") != null && AppDriver.find(activity, "СМОТРЕТЬ ПОЛНОСТЬЮ") != null)
    }
}
