package com.eltedor.domashniy.stories.project

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import com.ctc.media.sdk.utils.preferences.DataStorePreferenceImpl
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.AppStart
import com.eltedor.domashniy.start.FromStartRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Job 21 from the start: a stories project, opened from the stories tab's collection. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StoriesProjectTest {
    @get:Rule
    val server = FromStartRule()

    private lateinit var controller: ActivityController<out Activity>

    private fun requested(path: String) = server.server.requests.any { path in it }

    private fun nodes(activity: Activity, label: String) = AppDriver.semanticsNodes(activity).filter { AppDriver.label(it) == label }

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!()
        AppDriver.settle(300)
    }

    /** Opens the project from the collection tab's poster and shows its overlay; gives its side buttons, top first. */
    private fun openOverlay(title: String, projectId: Int): Pair<Activity, List<SemanticsNode>> {
        controller = AppStart.launch()
        val activity = controller.get()
        AppDriver.waitFor(activity, "ДАЛЕЕ")
        AppDriver.tap(activity, "@383:423")
        AppDriver.settleUntil { AppDriver.find(activity, "ДАЛЕЕ") == null }
        AppDriver.tap(activity, "Истории ")
        AppDriver.waitFor(activity, "ПОДБОРКИ")
        AppDriver.tap(activity, "ПОДБОРКИ")
        assertTrue(AppDriver.dump(activity), AppDriver.waitFor(activity, "Новые соседи"))
        // The collection's poster is the last node with the title (home's widget tile comes before it).
        click(nodes(activity, title).last())
        assertTrue(AppDriver.settleUntil(40_000) { requested("/private/v1/tracks/${projectId}11/player-config") })
        AppDriver.tap(activity, "@205:300")
        // The overlay's side buttons end with all-episodes and share.
        val side = AppDriver.semanticsNodes(activity)
            .filter { SemanticsActions.OnClick in it.config && it.boundsInWindow.left > 360 && it.boundsInWindow.width in 30f..50f }
            .sortedBy { it.boundsInWindow.top }
        assertTrue(AppDriver.dump(activity), side.size >= 2)
        return activity to side
    }

    /** The overlay's side buttons end with all-episodes and share: opens the all-episodes sheet. */
    private fun openEpisodes(title: String, projectId: Int): Activity {
        val (activity, side) = openOverlay(title, projectId)
        click(side[side.size - 2])
        return activity
    }

    /**
     * Lets project 101's first advert slot pass (its stream is asked for again), then the advert screen's 500 ms action
     * throttle, which would drop the end of the advert that the chosen episode's slot shows.
     */
    private fun passTheFirstAdvertSlot() {
        assertTrue(AppDriver.settleUntil(40_000) { server.server.requests.count { "/private/v1/tracks/10111/player-config" in it } >= 2 })
        AppDriver.settle(600)
    }

    @Test
    fun switchingSeasonsMovesToTheOtherSeasonsEpisode() {
        val activity = openEpisodes("Дом у озера", 101)
        assertTrue(AppDriver.dump(activity), AppDriver.waitFor(activity, "2 сезон"))
        passTheFirstAdvertSlot()
        AppDriver.tap(activity, "2 сезон")
        AppDriver.settle(500)
        click(nodes(activity, "1").last())
        // The overlay names season 2, episode 1 (its stream follows the project's advert slot).
        assertTrue(AppDriver.labels(activity).toString(), AppDriver.settleUntil { nodes(activity, "2 - 1").isNotEmpty() })
    }

    @Test
    fun aBlockedEpisodeLeadsToThePaidOneWhichIsNotPlayedUnpaid() {
        val activity = openEpisodes("Тайны старого сада", 104)
        assertTrue(AppDriver.dump(activity), AppDriver.waitFor(activity, "1 сезон"))
        // Episode 3 waits for episode 2 to be bought: its cell (a lock, no number) follows episode 2's.
        val first = nodes(activity, "1").last().boundsInWindow.center
        val second = nodes(activity, "2").last().boundsInWindow.center
        val third = androidx.compose.ui.geometry.Offset(second.x + (second.x - first.x), second.y)
        click(AppDriver.semanticsNodes(activity)
            .filter { SemanticsActions.OnClick in it.config && third in it.boundsInWindow }.minBy { it.boundsInWindow.width })
        assertTrue(AppDriver.labels(activity).toString(), AppDriver.waitFor(activity, "Серия пока закрыта"))

        AppDriver.tap(activity, "ПЕРЕЙТИ")
        // The stand-in's billing answers unpaid: episode 2 is priced, and no stream is asked for.
        assertTrue(AppDriver.settleUntil { requested("/private/v1/rates/1") && nodes(activity, "1 - 2").isNotEmpty() })
        AppDriver.settle(1000)
        assertFalse(requested("/private/v1/tracks/10412/player-config"))
    }

    @Test
    fun anAdvertSlotWithNoAdPassesOnToTheNextEpisodesStream() {
        val activity = openEpisodes("Дом у озера", 101)
        assertTrue(AppDriver.dump(activity), AppDriver.waitFor(activity, "1 сезон"))
        passTheFirstAdvertSlot()
        click(nodes(activity, "2").last())
        // The advert overlay (when due) closes itself after 5 s; the dialog finds no creative and passes.
        assertTrue(AppDriver.settleUntil(40_000) { requested("/private/v1/tracks/10112/player-config") })
    }

    @Test
    fun aPickedSubtitleLanguageIsStored() {
        val (activity, _) = openOverlay("Дом у озера", 101)
        // An advert slot that is due (the counter carries across the tests that opened this project) passes first.
        assertTrue(AppDriver.labels(activity).toString(), AppDriver.waitFor(activity, "Субтитры", 30_000))
        AppDriver.tap(activity, "Субтитры")
        assertTrue(AppDriver.labels(activity).toString(), AppDriver.waitFor(activity, "en"))
        AppDriver.tap(activity, "en")
        AppDriver.settle(500)
        assertEquals("en", runBlocking { DataStorePreferenceImpl(activity).getString("subtitle_language") })
    }

    @Test
    fun theSoundButtonMutesThePlayingSoundAndUnmutesIt() {
        val (activity, side) = openOverlay("Дом у озера", 101)
        // The sound button follows the info button; after each tap its node is read anew, with the handler of the state it shows.
        val bounds = side[1].boundsInWindow
        val stored = { runBlocking { DataStorePreferenceImpl(activity).getString("player_muted") } }
        click(side[1])
        assertTrue(AppDriver.settleUntil { stored() == "true" })
        click(AppDriver.semanticsNodes(activity).first { SemanticsActions.OnClick in it.config && it.boundsInWindow == bounds })
        assertTrue(AppDriver.settleUntil { stored() == "false" })
    }

    @Test
    fun theInfoButtonOpensTheProjectsTrailer() {
        val (activity, side) = openOverlay("Дом у озера", 101)
        click(side.first())
        assertTrue(AppDriver.labels(activity).toString(), AppDriver.waitFor(activity, "Вернуться к сериалу"))
        assertTrue(AppDriver.settleUntil { requested("/private/v1/tracks/10100/player-config") })
    }

    @Test
    fun theSharedLinkOfTheProjectsEpisodeHidesItsPathAndOpensTheProjectFromTheAppsShareLink() {
        val (activity, side) = openOverlay("Дом у озера", 101)
        click(side.last())
        val chooser = shadowOf(activity.application).nextStartedActivity
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Дом у озера\n"))
        val link = Uri.parse(text.substringAfter("\n"))
        assertEquals(text, listOf("share"), link.pathSegments.dropLast(1))
        val asked = server.server.requests.size
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://mediachannel.example/share/${link.lastPathSegment}")))
        assertTrue(AppDriver.settleUntil { server.server.requests.drop(asked).any { "/private/v1/projects/101/seasons" in it } })
    }
}
