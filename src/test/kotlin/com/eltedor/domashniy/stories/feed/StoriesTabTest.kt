package com.eltedor.domashniy.stories.feed

import android.app.Activity
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.AppStart
import com.eltedor.domashniy.start.FromStartRule
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.player.volume.PlayerMuteController
import org.kodein.di.direct
import org.kodein.di.instance
import org.koin.core.context.GlobalContext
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
        // Waits until the slides are gone, so the next tap lands on the bottom bar and not on the
        // onboarding.
        AppDriver.settleUntil { AppDriver.find(activity, "ДАЛЕЕ") == null }
        // The tab is matched by its label as it stands, trailing space included.
        AppDriver.tap(activity, "Истории ")
        // The first video's description means the feed has loaded; the wait allows up to 30 s, and
        // failure prints the dump.
        assertTrue(AppDriver.dump(activity), AppDriver.waitFor(activity, "Семья переезжает в старый дом у озера и узнаёт его тайны.", 30_000))
        return activity
    }

    @Test
    fun theStoriesTabShowsTheServersFeed() {
        val activity = openFeed()
        assertTrue(server.server.requests.any { it.startsWith("GET ") && "/private/v1/feed" in it })
        assertTrue(AppDriver.find(activity, "ЛЕНТА") != null && AppDriver.find(activity, "СМОТРЕТЬ ПОЛНОСТЬЮ") != null)
    }

    @Test
    fun likeAndFavouriteAreStoredOnTheServer() {
        val activity = openFeed()
        // Two point taps in the right-hand column at x=383, expected to set the like and the
        // favourite checked below.
        AppDriver.tap(activity, "@383:647")
        AppDriver.tap(activity, "@383:703")
        // The first video is project 101's first episode.
        assertTrue(AppDriver.settleUntil { server.server.stories.users.values.any { 10111 in it.likes && 101 in it.favorites } })
    }

    @Test
    fun theSoundSwitchTogglesMute() {
        val activity = openFeed()
        // The mute controller comes from the SDK's Kodein container, reached through the
        // StoriesSdk held in Koin.
        val mute = GlobalContext.get().get<StoriesSdk>().di.direct.instance<PlayerMuteController>()
        AppDriver.tap(activity, "@383:591")
        // The first tap must mute, so the feed is expected to start unmuted.
        assertTrue(AppDriver.settleUntil { mute.isMuted.value })
        AppDriver.tap(activity, "@383:591")
        assertTrue(AppDriver.settleUntil { !mute.isMuted.value })
    }

    @Test
    fun watchFullOpensTheStoriesProject() {
        val activity = openFeed()
        AppDriver.tap(activity, "СМОТРЕТЬ ПОЛНОСТЬЮ")
        // The project screen loads project 101's seasons and hides the bottom bar.
        assertTrue(AppDriver.dump(activity), AppDriver.settleUntil { server.server.requests.any { "/private/v1/projects/101/seasons" in it } })
        // A hidden bottom bar still keeps the tab's node, at zero width; the !! fails if the node
        // is gone entirely.
        assertTrue(AppDriver.dump(activity), AppDriver.settleUntil { AppDriver.find(activity, "Истории ")!!.boundsInWindow.width == 0f })
    }

    @Test
    fun theCollectionTabListsTheStoriesProjects() {
        val activity = openFeed()
        AppDriver.tap(activity, "ПОДБОРКИ")
        assertTrue(AppDriver.dump(activity), AppDriver.waitFor(activity, "Утро на кухне") && AppDriver.find(activity, "Новые соседи") != null)
    }

    @Test
    fun homesStoriesTileOpensItsStoriesProject() {
        // Stays on home: the onboarding is closed but the stories tab is not opened.
        val activity = AppStart.launch().get()
        AppDriver.waitFor(activity, "ДАЛЕЕ")
        AppDriver.tap(activity, "@383:423")
        // Home's "Новые истории" tiles carry the stories backend's project links (domashniy://project?projectId=…).
        assertTrue(AppDriver.dump(activity), AppDriver.waitFor(activity, "Новые истории") && AppDriver.waitFor(activity, "Дом у озера"))
        AppDriver.tap(activity, "Дом у озера")
        // On failure, the message lists every request the server received.
        assertTrue(server.server.requests.toString(), AppDriver.settleUntil { server.server.requests.any { "/private/v1/projects/101/seasons" in it } })
    }
}
