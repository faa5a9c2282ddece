package com.eltedor.domashniy.tv_program

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorsaren.core.PeeringMode
import com.eltedor.domashniy.presentation.valvoro.ValvoroTvActivity
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.AppStart
import com.eltedor.domashniy.start.FromStartRule
import com.eltedor.domashniy.start.find
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import ru.welsavia.channelone.tv1player.R
import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment
import ru.welsavia.channelone.tv1player.ui.ContentMode
import ru.welsavia.channelone.tv1player.ui.RecordedBroadcastsView
import ru.welsavia.channelone.tv1player.ui.VideoPlayer
import ru.welsavia.channelone.tv1player.util.QualityUtils

/** Jobs 17-19 run from the start: the TV tab with the live player, the live TV activity and the player SDK's jobs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveTvFromStartTest {
    @get:Rule
    val server = FromStartRule()

    private lateinit var activity: FragmentActivity

    /** A live activity a test built itself; the process's end (FromStartRule) ends only the launched ones. */
    private var liveActivity: ActivityController<ValvoroTvActivity>? = null

    @After
    fun tearDown() {
        // The SDK keeps process-wide state (init tracked once, the p2p engine) that the next start must not find.
        runCatching { fragment().release() }
        liveActivity?.let { runCatching { it.pause().stop().destroy() } }
    }

    private val live get() = server.server.liveSinks

    private fun requested(part: String) = server.server.requests.any { it.contains(part) }

    /** The live player needs longer than the driver's default wait to start. */
    private fun until(millis: Long = 20_000, done: () -> Boolean) = AppDriver.settleUntil(millis, done)

    /** Starts the app, closes the onboarding slides and opens the TV tab; the live player plays. */
    private fun openTv() {
        activity = AppStart.launch().get() as FragmentActivity
        AppDriver.settle(8_000)
        AppDriver.tap(activity, "@383:423")
        AppDriver.tap(activity, "ТВ")
        assertTrue(AppDriver.waitFor(activity, "В эфире"))
        assertTrue("live plays", until { player()?.state == VideoPlayer.State.STARTED })
    }

    private fun fragment(a: FragmentActivity = activity) =
        a.supportFragmentManager.fragments.filterIsInstance<ValvoroTVPlayerFragment>().single()

    private fun player(a: FragmentActivity = activity) = fragment(a).viewModel.valvoroTVPlayer

    /** The SDK's own video player (the view model keeps it private). */
    private fun videoPlayer(): Any =
        fragment().viewModel.let { vm -> vm.javaClass.getDeclaredField("videoPlayer").apply { isAccessible = true }.get(vm) }

    private fun peeringMode() =
        videoPlayer().let { vp -> vp.javaClass.getDeclaredField("currentPeeringMode").apply { isAccessible = true }.get(vp) }

    private fun mode() = fragment().viewModel.let { vm -> vm.javaClass.getDeclaredField("contentModeManager").apply { isAccessible = true }.get(vm) }
        .let { it as ru.welsavia.channelone.tv1player.ui.ContentModeManager }.currentMode

    private fun exoPlayer() = videoPlayer().let { vp -> vp.javaClass.getDeclaredField("exoPlayer").apply { isAccessible = true }.get(vp) as androidx.media3.exoplayer.ExoPlayer }

    private fun plays(mode: (ContentMode) -> Boolean) = mode(mode()) && player()?.state == VideoPlayer.State.STARTED

    /** The live overlay's buttons (they carry no label), by where they sit over the player. */
    private fun overlayButton(pick: (Rect) -> Boolean) {
        fun buttons() = roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.bottom <= 232f }
        // Hidden controls show again on a tap over the picture.
        if (buttons().size < 4) AppDriver.touch(activity, 100f, 40f).also { AppDriver.settle(300) }
        val node = buttons().firstOrNull { pick(it.boundsInWindow) } ?: error("no such button: ${buttons().map { it.boundsInWindow }}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        AppDriver.settle(300)
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun liveActivityStartedByClassNamePlaysItsRemoteConfigsStream() {
        val launched = AppStart.launch()
        val main = launched.get()
        // As NavigationState.openLive starts it; the main activity goes to the back.
        main.startActivity(Intent().setClassName(main.packageName, "com.eltedor.domashniy.presentation.valvoro.ValvoroTvActivity"))
        val started = shadowOf(main).nextStartedActivity
        launched.pause().stop()
        liveActivity = Robolectric.buildActivity(ValvoroTvActivity::class.java, started).setup()
        activity = liveActivity!!.get()
        assertTrue(until { player()?.state == VideoPlayer.State.STARTED })
        assertTrue(requested("/domashniy/dom_android_app/sdk.json") && requested("/tv1player/streams/live.json"))
    }

    @Test
    fun liveActivityShowsTheSdksErrorWhenTheRemoteConfigIsMissing() {
        live.channels.clear()
        val launched = AppStart.launch()
        val main = launched.get()
        launched.pause().stop()
        liveActivity = Robolectric.buildActivity(ValvoroTvActivity::class.java, Intent(main, ValvoroTvActivity::class.java)).setup()
        activity = liveActivity!!.get()
        assertTrue(until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(message, message.endsWith("(API0NW)"))
        assertFalse(requested("/tv1player/streams/"))
    }

    @Test
    fun feedbackReachesTheServerAndTheButtonWaitsForTheTimeout() {
        openTv()
        val report = { r: Rect -> r.left in 250f..350f && r.top > 180f }
        overlayButton(report)
        assertTrue(until(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        (dialog.findViewById<LinearLayout>(R.id.ll_checkbox_container).getChildAt(1) as CheckBox).performClick()
        dialog.findViewById<Button>(R.id.btn_send).performClick()
        assertTrue(until { live.feedback.isNotEmpty() })
        assertTrue(live.feedback.single().toString(), live.feedback.single().first.contains("2"))

        // Within the timeout (60 s) the button opens nothing.
        overlayButton(report)
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun featureCheckerTurnsP2pOffAndOn() {
        openTv()
        assertEquals(PeeringMode.FULL, peeringMode())
        live.features["is_p2p_allowed"] = false
        assertTrue(until { peeringMode() == PeeringMode.OFF })
        live.features["is_p2p_allowed"] = true
        assertTrue(until { peeringMode() == PeeringMode.FULL })
    }

    @Test
    fun tvTabShowsTodayAndAnotherDayAndAProgrammeLoadsItsProject() {
        openTv()
        // A programme of the list (the overlay above it shows the live title too; home's now-online widget stays
        // composed, with no size, under the tab).
        val listed = {
            AppDriver.semanticsNodes(activity).filter { it.size.width > 0 }.map(AppDriver::label)
                .firstOrNull { it.matches(Regex(".*\\d\\d:\\d\\d .*Тайны старого сада.*")) }
        }
        assertTrue(listed() != null)
        // Two days back: a past day marks nothing live (yesterday's last programme may still air).
        val day = LocalDate.now().minusDays(2).dayOfMonth
        AppDriver.tap(activity, AppDriver.labels(activity).first { it.matches(Regex("\\S+ $day")) })
        assertTrue(until { AppDriver.find(activity, "В эфире") == null && listed() != null })

        // Half a second after a day's list shows, the screen scrolls to its live programme; for half a second after
        // that, its next action (the tap's) is dropped.
        AppDriver.settle(1_500)
        AppDriver.tap(activity, listed()!!)
        assertTrue(until { requested("/api/app/projects/104") })
    }

    @Test
    fun liveOverlayPausesResumesAndTurnsTheSoundOn() {
        openTv()
        assertTrue(requested("/domashniy/dom_android_app/sdk.json") && requested("/tv1player/live/"))
        val centre = { r: Rect -> r.contains(androidx.compose.ui.geometry.Offset(205f, 115f)) }
        overlayButton(centre)
        assertTrue(until { player()?.state == VideoPlayer.State.PAUSED })
        overlayButton(centre)
        assertTrue(until { player()?.state == VideoPlayer.State.STARTED })

        // Live starts muted; the volume button (right, above the bottom row) turns the sound on.
        assertEquals(ru.welsavia.channelone.tv1player.player.model.VolumeState.MUTED, player()!!.volumeState)
        overlayButton { it.left > 300f && it.top > 100f && it.bottom < 200f }
        assertTrue(until { player()!!.volumeState == ru.welsavia.channelone.tv1player.player.model.VolumeState.ENABLED })
    }

    @Test
    fun trackingEventsReachTheServerAndThePrerollSlotPassesWithNoAd() {
        openTv()
        assertTrue(until { live.count("init_complete_tracking_urls") == 1 && live.count("content_start") >= 1 && live.count("first_play") == 1 })
        // The preroll slot found no creative: no creative started, and the content plays.
        assertEquals(0, live.count("start_creative_tracking_urls"))
        assertTrue(player()!!.contentType is VideoPlayer.ContentType.MAIN)

        // The SDK's own pause button tracks the pause.
        fragment().requireView().findViewById<View>(R.id.pause_button).performClick()
        assertTrue(until { live.count("pause_start_tracking_urls") == 1 })
    }

    @Test
    fun liveOverlayGoesFullScreenAndBackLeavesIt() {
        openTv()
        // The day strip and the programme list show under the player; full screen leaves the player alone.
        val days = { AppDriver.semanticsNodes(activity).count { it.size.width > 0 && AppDriver.label(it).matches(Regex("\\S+ \\d{1,2}")) } }
        assertTrue(days() > 1)
        AppDriver.settle(1_000)
        overlayButton { it.left > 330f && it.top < 80f }
        assertTrue(AppDriver.settleUntil { days() == 0 })
        assertEquals(VideoPlayer.State.STARTED, player()?.state)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppDriver.settleUntil { days() > 1 })
    }

    @Test
    fun subtitlesTurnOnAndOffFromTheOverlay() {
        openTv()
        val shown = { exoPlayer().currentTracks.isTypeSelected(androidx.media3.common.C.TRACK_TYPE_TEXT) }
        assertFalse(shown())
        fun choose(label: String) {
            overlayButton { it.right < 80f && it.top > 180f }
            assertTrue(AppDriver.waitFor(activity, "Применить"))
            AppDriver.semanticsNodes(activity).first { AppDriver.label(it) == label }.config[SemanticsActions.OnClick].action!!.invoke()
            AppDriver.settle(300)
            AppDriver.tap(activity, "Применить")
        }
        choose("ru")
        assertTrue(AppDriver.settleUntil { shown() && requested("/tv1player/live/subs/ru.vtt") })
        choose("Выключены")
        assertTrue(AppDriver.settleUntil { !shown() })
    }

    @Test
    fun seekBackAndWatchFromTheBeginningPlayTheProgrammeInTimeshift() {
        openTv()
        val controls = fragment().requireView()
        // Back past the live window: the programme plays from its DVR stream.
        val seekBar = controls.findViewById<android.widget.SeekBar>(R.id.seekbar)
        // The bar counts from the programme's start once the controls know the programme on air.
        assertTrue(until { seekBar.max > 0 })
        seekBar.progress = 60
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        assertTrue(until { plays { it is ContentMode.Dvr } && requested("/tv1player/streams/dvr/") })
        // Forward from timeshift returns to live; "watch from the beginning" goes back to the programme's start.
        seekBar.progress = seekBar.max
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        assertTrue(until { plays { it == ContentMode.Live } })
        controls.findViewById<View>(R.id.watch_from_beginning_button).performClick()
        assertTrue(until { plays { it is ContentMode.Dvr } })
    }

    @Test
    fun aRecordedProgrammePlaysFromTheListAndTheListReturnsToLive() {
        openTv()
        AppDriver.settle(2_000)
        // The recorded list: yesterday's and today's ended programmes, then the one on air (last).
        fun choose(last: Boolean) {
            val view = fragment().requireView()
            view.findViewById<View>(R.id.recordedBroadcasts).performClick()
            val list = view.find(RecordedBroadcastsView::class.java)!!.find(RecyclerView::class.java)!!
            assertTrue(until { (list.adapter?.itemCount ?: 0) > 1 && list.childCount > 0 })
            val position = if (last) list.adapter!!.itemCount - 1 else 0
            list.scrollToPosition(position)
            AppDriver.settle(300)
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        choose(last = false)
        assertTrue(until { plays { it is ContentMode.Vod } && requested("/tv1player/streams/vod/") && requested("/tv1player/record/") })
        choose(last = true)
        assertTrue(until { plays { it == ContentMode.Live } })
    }

    @Test
    fun aQualityChosenInThePlayerIsStoredAndApplied() {
        openTv()
        overlayButton { it.left > 350f && it.top > 180f }
        assertTrue(until(5_000) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("Auto", "720p", "360p"), (0 until dialog.listView.count).map { dialog.listView.adapter.getItem(it).toString() })
        shadowOf(dialog.listView).performItemClick(2)
        // OK's listener runs at once (a click posts it): the stand-in's audio-only segment under a master that names
        // video tracks fails ExoPlayer's reselection on its playback thread right after, and main would take that in.
        val alert = AlertDialog::class.java.getDeclaredField("mAlert").apply { isAccessible = true }.get(dialog)
        val ok = alert.javaClass.getDeclaredField("mButtonPositiveMessage").apply { isAccessible = true }.get(alert) as android.os.Message
        (ok.obj as android.content.DialogInterface.OnClickListener).onClick(dialog, AlertDialog.BUTTON_POSITIVE)
        assertEquals(360, player()!!.quality!!.height)
        assertEquals(360, QualityUtils.getFromSharedPreferences().height)
        // The player's track selector pins the video renderer to the 360p track.
        val exo = exoPlayer()
        val selector = exo.trackSelector as androidx.media3.exoplayer.trackselection.DefaultTrackSelector
        val video = (0 until exo.rendererCount).first { exo.getRendererType(it) == androidx.media3.common.C.TRACK_TYPE_VIDEO }
        val groups = selector.currentMappedTrackInfo!!.getTrackGroups(video)
        val pinned = selector.parameters.getSelectionOverride(video, groups)!!
        assertEquals(360, groups[pinned.groupIndex].getFormat(pinned.tracks.single()).height)
    }
}
