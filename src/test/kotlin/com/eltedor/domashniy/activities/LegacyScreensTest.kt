/*
 * Starts the older screens one at a time by explicit intent under Robolectric, with
 * StandInServerRule answering their HTTP calls and ComposeDispatchRule in place. Each test builds
 * an activity or fragment and takes it through its lifecycle. It then either reads views at once
 * or waits, with awaitMain or AppDriver.settleUntil, for server data to reach the main looper.
 * Video tests count requests for the segment address to tell whether a player really loaded, and
 * they destroy their screens so no player outlives the server. AppMetrica is activated before
 * every test because the screens report screen views through it.
 */
package com.eltedor.domashniy.activities

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.eltedor.domashniy.presentation.screens.awaitMain
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltedor.domashniy.fragments.MainFragment
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.player.exoplayer.ExoPlayerView
import org.robolectric.shadows.ShadowLog
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.eltedor.domashniy.R
import com.eltedor.domashniy.fragments.LiveFragment
import com.eltedor.domashniy.fragments.ProjectFragment
import com.eltedor.domashniy.model.CategoryId
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonPrimitive
import com.google.android.material.tabs.TabLayout
import ru.welsavia.channelone.tv1player.ValvoroSDK
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment
import com.eltedor.domashniy.model.Project
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import org.junit.Rule
import org.junit.Test
import standin.server.StandInServerRule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The older Java screens, each started by explicit intent. Their data comes from the old HTTP
 * API on the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyScreensTest {
    @get:org.junit.Rule
    val composeDispatch = testing.ComposeDispatchRule()


    @get:Rule
    val server = StandInServerRule()

    /**
     * Runs before each test. withLogs makes AppMetrica log the events it receives, and
     * videoPreparesItsPlayerScreen reads those lines back through ShadowLog.
     */
    @Before
    fun activateAnalytics() {
        // App.onCreate does this in the app; the screens report through it.
        AppMetrica.activate(RuntimeEnvironment.getApplication(), AppMetricaConfig.newConfigBuilder("0a4d6a1e-3c2b-4f5e-9d8c-7b6a5f4e3d2c").withLogs().build())
    }

    /**
     * Builds an explicit intent for the given activity class in the Robolectric application; each
     * test adds its own extras.
     */
    private fun <T : Activity> intent(cls: Class<T>) =
        Intent(RuntimeEnvironment.getApplication(), cls)

    @Test
    fun filterMarksTheGivenTypeAndReturnsTheTappedOne() {
        // setup() takes the activity through create, start and resume, so the views and the
        // initial selection from the type extra exist before the asserts.
        val activity = Robolectric.buildActivity(FilterActivity::class.java, intent(FilterActivity::class.java).putExtra("type", 2)).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.filter)!!.visibility)
        val serials = activity.findViewById<TextView>(R.id.serials)!!
        // The marked item is recognised only by its text color matching main_color_bg.
        assertEquals(activity.resources.getColor(R.color.main_color_bg), serials.currentTextColor)
        // The initial selection does not close the screen; a tap does, with the item's text.
        assertTrue(!activity.isFinishing)
        activity.findViewById<TextView>(R.id.show)!!.performClick()
        assertTrue(activity.isFinishing)
        // The tapped item comes back as text on the result intent, under the same key type that
        // carried a number in.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Шоу", shadowOf(activity).resultIntent.getStringExtra("type"))
    }

    @Test
    fun confidentPoliceShowsItsTitleAndPage() {
        val activity = Robolectric.buildActivity(ConfidentPoliceActivity::class.java, intent(ConfidentPoliceActivity::class.java)).setup().get()
        assertEquals(activity.getString(R.string.confident), activity.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.back)!!.visibility)
        // The WebView shadow records the last URL given to loadUrl, so the page address is checked
        // without loading anything.
        assertEquals(activity.getString(R.string.confident_url), shadowOf(activity.findViewById<android.webkit.WebView>(R.id.web_view)!!).lastLoadedUrl)
    }

    @Test
    fun projectShowsTheProjectFromItsIntent() {
        // The Project travels whole as an extra under projectKey. Its title, genre and description
        // are read back from the views below.
        val project = Project().apply { id = 101; title = "Проект"; genre = "Сериал"; description = "Описание" }
        val starter = intent(ProjectActivity::class.java).putExtra("projectKey", project)
        val activity = Robolectric.buildActivity(ProjectActivity::class.java, starter).setup().get()
        assertEquals("Проект", activity.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        assertEquals("Сериал", activity.findViewById<TextView>(R.id.type)!!.text.toString())
        assertEquals("Описание", activity.findViewById<TextView>(R.id.expandable_text)!!.text.toString())
        // The last episode block fills from the server.
        awaitMain { activity.findViewById<View>(R.id.series_root)!!.visibility == View.VISIBLE }
        assertTrue(activity.findViewById<TextView>(R.id.series)!!.text.isNotEmpty())
    }

    @Test
    fun allSeriesShowsTheProjectNameAndItsEpisodes() {
        val starter = intent(AllSeriesActivity::class.java).putExtra("projectIdKey", 101).putExtra("projectNameKey", "Проект")
        val activity = Robolectric.buildActivity(AllSeriesActivity::class.java, starter).setup().get()
        assertEquals("Проект", activity.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        // The progress view turning GONE marks the end of loading, after which rv must be visible.
        awaitMain { activity.findViewById<View>(R.id.progress)!!.visibility == View.GONE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress)!!.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rv)!!.visibility)
        // The project's episodes from the server.
        assertTrue(activity.findViewById<RecyclerView>(R.id.rv)!!.adapter!!.itemCount > 0)
    }

    @Test
    fun videoPreparesItsPlayerScreen() {
        // This is the same track id that LegacyApiStandInTest fetches through Server.getTrackInfo.
        val starter = intent(VideoActivity::class.java).putExtra(VideoActivity.TRACK_ID_EXTRA, 10111)
        // The controller is kept so the test can destroy the activity at the end.
        val screen = Robolectric.buildActivity(VideoActivity::class.java, starter).setup()
        val activity = screen.get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressBar)!!.visibility)
        // The track from the server gives the file: its address is resolved (one request), then the
        // player in the container loads it (another; the main looper's time runs the player's clock).
        // AnalyticsActivity reports the screen by its name.
        assertTrue(AppDriver.settleUntil { server.server.requests.count { it == "GET media.tv.example/vod/segment.ts" } >= 2 })
        // The player view must be the container's first child.
        assertTrue(activity.findViewById<ViewGroup>(R.id.playerContainer)!!.getChildAt(0) is ExoPlayerView)
        // One AppMetrica log line must carry both the event name and the screen's name.
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").any { "Event received: screen_view" in it.msg && "Video" in it.msg })
        // Its player is released with it, so it loads nothing once this test's server is gone.
        screen.destroy()
    }

    @Test
    fun aVideoScreenLeftBeforeItsTrackArrivesStartsNoPlayer() {
        val starter = intent(VideoActivity::class.java).putExtra(VideoActivity.TRACK_ID_EXTRA, 10111)
        // create() followed at once by destroy() leaves the screen before any response can return,
        // so the track reply reaches a destroyed activity.
        Robolectric.buildActivity(VideoActivity::class.java, starter).create().destroy()
        // The track still arrives after the screen is gone.
        assertTrue(AppDriver.settleUntil { server.server.requests.any { "track.json" in it } })
        // Once the track request is seen, two more seconds of settling give a late player time to
        // start. A count of zero segment requests shows that none did.
        AppDriver.settle(2_000)
        assertEquals(0, server.server.requests.count { it == "GET media.tv.example/vod/segment.ts" })
    }

    @Test
    fun aVideoPausedWithItsScreenPlaysAgainWhenTheScreenComesBack() {
        val starter = intent(VideoActivity::class.java).putExtra(VideoActivity.TRACK_ID_EXTRA, 10111)
        val screen = Robolectric.buildActivity(VideoActivity::class.java, starter).setup()
        assertTrue(AppDriver.settleUntil { server.server.requests.count { it == "GET media.tv.example/vod/segment.ts" } >= 2 })
        // One more second lets the player run past its start before it is paused.
        AppDriver.settle(1000)
        val player = screen.get().findViewById<ViewGroup>(R.id.playerContainer)!!.getChildAt(0) as ExoPlayerView
        // pause() runs onPause, and the player must stop with it.
        screen.pause()
        assertFalse(player.isPlaying)
        // Coming back starts the player again, where it was (the stand-in's short video has usually ended).
        screen.resume()
        // This is checked right after resume with no settling, so the player has to restart within
        // the resume itself.
        assertTrue(player.isPlaying)
        screen.destroy()
    }

    @Test
    fun aCategoryWhoseProjectsFailToLoadStopsItsProgressBar() {
        // The stand-in can't read its projects, so it answers the request with an error.
        server.server.data.json("content.json").asJsonObject.add("projects", JsonPrimitive(0))
        // A plain FragmentActivity hosts the fragment, so only ProjectFragment's own loading is
        // exercised.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ProjectFragment.newInstance(CategoryId.SERIALS)
        // commitNow attaches the fragment synchronously, so requireView already works inside the
        // polling lambda.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The progress bar must hide on failure as well as on success.
        assertTrue(AppDriver.settleUntil { fragment.requireView().findViewById<View>(R.id.progressBar)!!.visibility == View.GONE })
        // This confirms the request was really made, so the hidden bar does not come from skipping
        // the load.
        assertTrue(server.server.requests.any { "projects.json" in it })
    }

    @Test
    fun mainShowsItsFiveTabsAndPutsTheLivePlayerInTheLiveTab() {
        // App.onCreate does this in the app.
        ValvoroSDK.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent(MainActivity::class.java)).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)!!
        // Each tab uses a custom view, so the titles are read from its tab_text rather than from
        // the tab's own text.
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_text).text.toString() }
        assertEquals(listOf("Главная", "Эфир", "Программа", "Видео", "Поиск"), titles)
        // The main tab fills its programme and popular rows from the server.
        val main = activity.mainViewPagerAdapter.getItem(MainFragment::class.java).requireView()
        // Both rows must be non-empty. A missing adapter counts as zero items.
        awaitMain { listOf(R.id.schedule_list, R.id.popular_list).all { (main.findViewById<RecyclerView>(it).adapter?.itemCount ?: 0) > 0 } }
        val live = activity.mainViewPagerAdapter.getItem(LiveFragment::class.java)
        live.requireView().findViewById<View>(R.id.playButton).performClick()
        // Idling the main looper lets the fragment transaction started by the click finish before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        // The player fragment is looked up by its class's simple name, used as its tag.
        val player = activity.supportFragmentManager.findFragmentByTag(ValvoroTVPlayerFragment::class.java.simpleName)
        assertTrue(player is ValvoroTVPlayerFragment && player.isAdded)
        // The player's view must sit directly inside the live tab's container, not merely be added
        // somewhere.
        assertTrue(live.requireView().findViewById<android.view.ViewGroup>(R.id.container).indexOfChild(player!!.requireView()) >= 0)
    }
}
