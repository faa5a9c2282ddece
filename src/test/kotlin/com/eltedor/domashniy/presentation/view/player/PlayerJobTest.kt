/*
 * Runs the whole app from its start under FromStartRule and opens PlayerActivity from the intent
 * NavigationState.openPlayer starts. The tests check playback, titles, the age gate, the paywall,
 * error retry, neighbouring episodes, viewing progress and the heartbeats the rule's server
 * records. openVideo must run first in each test, because every getter reads through the player
 * controller it sets. The getters re-resolve the activity, fragment, ExoPlayer and view model on
 * each access. leave() tears down after each test.
 */
package com.eltedor.domashniy.presentation.view.player

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import android.view.View
import android.widget.TextView
import com.eltedor.domashniy.R
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.player.exception.PlayerException
import com.eltedor.domashniy.player.playerWrapper.VideoPlayerWrapperImpl
import com.eltedor.domashniy.presentation.view.player.paywall.PayWallDialogFragment
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.AppStart
import com.eltedor.domashniy.start.FromStartRule
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 16 from the start: NavigationState.openPlayer opens PlayerActivity, which plays the stand-in's stream. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlayerJobTest {
    @get:Rule
    val server = FromStartRule()

    /**
     * Set only by openVideo. leave() checks isInitialized, so a test that fails before opening the
     * player skips teardown.
     */
    private lateinit var player: ActivityController<PlayerActivity>
    private val activity get() = player.get()
    private val fragment get() = activity.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG) as PlayerFragment
    /**
     * Reaches the ExoPlayer through the concrete VideoPlayerWrapperImpl, so the tests can read its
     * playback state and seek.
     */
    private val exoPlayer get() = (fragment.playerWrapper as VideoPlayerWrapperImpl).player
    private val viewModel get() = fragment.getViewModel<PlayerViewModel>()

    /** Starts the app (signed in as [email], or a guest), then opens a track's player as the app's screens do. */
    private fun openVideo(trackId: String, email: String? = null) {
        val main = AppStart.launch().get()
        AppDriver.settle(2000)
        val tokens = GlobalContext.get().get<UserTokenDataStorage>()
        runBlocking {
            // A token an earlier test's start stored stays in the JVM's data store.
            val user = email?.let { server.server.accounts.register(it, "password1")!! }
            if (user == null) tokens.removeToken() else tokens.setUserToken(server.server.accounts.issue(user).first)
        }
        AppDriver.settle(500)
        // A NavigationState with no back stacks is enough to call openPlayer, which only has to
        // start the activity.
        NavigationState(main, mutableStateOf(BottomNavItemType.Home), emptyMap()).openPlayer(trackId, resetProgress = false)
        // Drains started intents until one targets PlayerActivity, skipping others. If the queue
        // runs dry first, first throws.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .first { it.component?.className == PlayerActivity::class.java.name }
        player = Robolectric.buildActivity(PlayerActivity::class.java, started).setup()
    }

    /** Closes the player, and leaves what outlives a process in this JVM (viewing progress, token) as a fresh install has it. */
    @After
    fun leave() {
        if (!::player.isInitialized) return
        // Pauses only a resumed activity, so the controller steps through pause, stop and destroy
        // in order.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) player.pause()
        player.stop().destroy()
        AppDriver.settle(500)
        runBlocking {
            GlobalContext.get().get<LocalBeholder>().beholder().clearLocalStorageEvents()
            GlobalContext.get().get<UserTokenDataStorage>().removeToken()
        }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private val sinks get() = server.server.sinks

    @Test
    fun `an episode plays the server's stream with its titles, pauses and resumes`() {
        openVideo("5002")
        // settleUntil returns whether the condition held in time. Here it needs a ready player
        // that is also set to play.
        assertTrue(AppDriver.settleUntil(20_000) { exoPlayer.playbackState == Player.STATE_READY && exoPlayer.playWhenReady })
        assertEquals("https://media.tv.example/vod/5002/index.m3u8", (fragment.playerWrapper as VideoPlayerWrapperImpl).playerPlayConfig?.streamUrl)
        assertEquals("Дом у озера", text(R.id.player_title))
        assertEquals("2 серия 1 сезон", text(R.id.player_subtitle))

        // The same play/pause control toggles playWhenReady off, then on again.
        activity.findViewById<View>(R.id.exo_play_pause).performClick()
        AppDriver.settle(1000)
        assertFalse(exoPlayer.playWhenReady)
        activity.findViewById<View>(R.id.exo_play_pause).performClick()
        AppDriver.settle(500)
        assertTrue(exoPlayer.playWhenReady)
    }

    @Test
    fun `an 18+ film waits at the age gate`() {
        openVideo("5004")
        // A fixed wait, not a poll: afterwards the last error must be the parental-control one,
        // and ExoPlayer must still be idle.
        AppDriver.settle(5000)
        assertTrue(fragment.playerManager!!.stateMachine.lastError is PlayerException.ParentalControlException)
        assertEquals(Player.STATE_IDLE, exoPlayer.playbackState)
    }

    @Test
    fun `a paid episode plays its preview and ends in the paywall`() {
        openVideo("5008")
        // The paywall shows up as a child fragment of PlayerFragment, allowing up to 30 s for the
        // preview to end.
        assertTrue(AppDriver.settleUntil(30_000) { fragment.childFragmentManager.fragments.any { it is PayWallDialogFragment } })
    }

    @Test
    fun `a stream the server fails shows the error, and retry plays it`() {
        // The outage is set before opening, so the first stream load fails. It is cleared before
        // the retry click.
        server.server.streamOutages += 5005
        openVideo("5005")
        assertTrue(AppDriver.settleUntil(20_000) { activity.findViewById<View?>(R.id.error_button)?.isShown == true })
        server.server.streamOutages.clear()
        activity.findViewById<View>(R.id.error_button).performClick()
        assertTrue(AppDriver.settleUntil(20_000) { exoPlayer.playbackState == Player.STATE_READY })
    }

    @Test
    fun `an episode knows its neighbours, and at its end a guest's next episode waits in the viewing progress`() {
        openVideo("5002")
        // Waits for the neighbours too, since nextTrack is filled in separately from playback
        // readiness.
        assertTrue(AppDriver.settleUntil(20_000) { exoPlayer.playbackState == Player.STATE_READY && viewModel.nextTrack != null })
        assertEquals(5001, viewModel.previousTrack?.trackId)
        assertEquals(5003, viewModel.nextTrack?.trackId)

        // Seeks to 97% of the duration, e.g. 100 000 ms → 97 000 ms. A local viewing event for the
        // next episode, 5003, must then appear.
        exoPlayer.seekTo(exoPlayer.duration * 97 / 100)
        val beholder = GlobalContext.get().get<LocalBeholder>().beholder()
        assertTrue(AppDriver.settleUntil(20_000) { runBlocking { beholder.getLocalStorageEvents() }.any { it.trackId == 5003L } })
        // The cast fails if the view state is anything other than ShowAutoSwitch.
        assertEquals("Следующая серия", (viewModel.playerViewState.value as PlayerViewState.AutoSwitch.ShowAutoSwitch).title)
    }

    @Test
    fun `the heartbeats reach the server with the position the player paused at`() {
        openVideo("5002", email = "viewer@mail.ru")
        // A signed-in user and a position above 0 are needed, so the bookmark and heartbeats carry
        // a real position.
        assertTrue(AppDriver.settleUntil(20_000) { exoPlayer.playbackState == Player.STATE_READY && viewModel.currentPlayerPosition.value > 0 })
        activity.findViewById<View>(R.id.exo_play_pause).performClick()
        // The position is captured right after the pause click. Every check below must report
        // exactly this value.
        val position = viewModel.currentPlayerPosition.value
        AppDriver.settle(1000)
        player.pause()

        val bookmarks = server.server.accounts.find("viewer@mail.ru")!!.bookmarks
        // All four must hold in one poll: a tns heartbeat and a mediatag event for 5002 at the
        // position, and a bookmark stopTime in whole seconds (e.g. 12 345 ms → 12). There must
        // also be a POST to video-bookmarks.
        val reached = AppDriver.settleUntil(20_000) {
            sinks.tnsHeartbeats.any { it.contains("vcid:5002:") && it.contains(":fts:$position:") } &&
                sinks.mediatagEvents.any { it.contains("idlc=5002&view=3&fts=$position&") } &&
                bookmarks[5002L]?.stopTime == (position / 1000).toInt() &&
                server.server.requests.any { it.startsWith("POST ") && it.contains("/v2/video-bookmarks?scrobbling=") }
        }
        // On failure, the message dumps the position, both sinks, the stop times and the POST
        // requests.
        assertTrue("at $position: ${sinks.tnsHeartbeats}\n${sinks.mediatagEvents}\n${bookmarks.values.map { it.stopTime }}\n${server.server.requests.filter { it.startsWith("POST") }}", reached)
    }
}
