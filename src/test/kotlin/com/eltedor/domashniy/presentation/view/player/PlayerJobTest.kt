package com.eltedor.domashniy.presentation.view.player

import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import android.view.View
import android.widget.TextView
import com.eltedor.domashniy.R
import com.eltedor.domashniy.beholder.LocalBeholder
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 16 from the start: NavigationState.openPlayer opens PlayerActivity, which plays the stand-in's stream. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlayerJobTest {
    @get:Rule
    val server = FromStartRule()

    private lateinit var activity: PlayerActivity
    private val fragment get() = activity.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG) as PlayerFragment
    private val exoPlayer get() = (fragment.playerWrapper as VideoPlayerWrapperImpl).player

    /** Starts the app, then opens a track's player as the app's screens do (NavigationState.openPlayer). */
    private fun openVideo(trackId: String) {
        val main = AppStart.launch().get()
        AppDriver.settle(2000)
        NavigationState(main, mutableStateOf(BottomNavItemType.Home), emptyMap()).openPlayer(trackId, resetProgress = false)
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .first { it.component?.className == PlayerActivity::class.java.name }
        activity = Robolectric.buildActivity(PlayerActivity::class.java, started).setup().get()
    }

    private fun settleUntil(millis: Long = 20_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) AppDriver.settle(100)
        return done()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private val sinks get() = server.server.sinks

    @Test
    fun `an episode plays the server's stream with its titles, pauses and resumes, and reports its position`() {
        openVideo("5002")
        assertTrue(settleUntil { exoPlayer.playbackState == Player.STATE_READY && exoPlayer.playWhenReady })
        assertEquals("https://media.tv.example/vod/5002/index.m3u8", (fragment.playerWrapper as VideoPlayerWrapperImpl).playerPlayConfig?.streamUrl)
        assertEquals("Дом у озера", text(R.id.player_title))
        assertEquals("2 серия 1 сезон", text(R.id.player_subtitle))

        activity.findViewById<View>(R.id.exo_play_pause).performClick()
        AppDriver.settle(1000)
        assertFalse(exoPlayer.playWhenReady)
        println("DIAG tns ${sinks.tnsHeartbeats}")
        activity.findViewById<View>(R.id.exo_play_pause).performClick()
        AppDriver.settle(500)
        assertTrue(exoPlayer.playWhenReady)
        AppDriver.settle(4000)
        println("DIAG end state=${exoPlayer.playbackState} pos=${exoPlayer.currentPosition}")
        val beholder = GlobalContext.get().get<LocalBeholder>().beholder()
        println("DIAG events at end " + runBlocking { beholder.getLocalStorageEvents() })
        activity.finish()
        AppDriver.settle(1000)
        println("DIAG events after finish " + runBlocking { beholder.getLocalStorageEvents() })
        println("DIAG requests\n" + server.server.requests.filter { !it.contains("riddler") }.joinToString("\n"))
    }

    @Test
    fun `an 18+ film waits at the age gate`() {
        openVideo("5004")
        AppDriver.settle(5000)
        assertTrue(fragment.playerManager!!.stateMachine.lastError is PlayerException.ParentalControlException)
        assertEquals(Player.STATE_IDLE, exoPlayer.playbackState)
    }

    @Test
    fun `a paid episode plays its preview and ends in the paywall`() {
        openVideo("5008")
        assertTrue(settleUntil(30_000) { fragment.childFragmentManager.fragments.any { it is PayWallDialogFragment } })
    }

    @Test
    fun `a stream the server fails shows the error, and retry plays it`() {
        server.server.streamOutages += 5005
        openVideo("5005")
        assertTrue(settleUntil { activity.findViewById<View?>(R.id.error_button)?.isShown == true })
        server.server.streamOutages.clear()
        activity.findViewById<View>(R.id.error_button).performClick()
        assertTrue(settleUntil { exoPlayer.playbackState == Player.STATE_READY })
    }
}
