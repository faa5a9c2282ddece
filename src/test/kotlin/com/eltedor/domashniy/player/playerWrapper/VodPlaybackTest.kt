/*
 * Plays an HLS video-on-demand stream through PlayerManagerImpl and VideoPlayerWrapperImpl inside
 * a Robolectric PlayerActivity, with the wrapper bound to views inflated from video_player_root.
 * The construction order matters: storage and device info come first, then a LocalBeholder set up
 * with one URL and a RiddlerClient, then the manager, and last initWrapper with the inflated
 * views. The wrapper is destroyed after each test. The test checks how setCanPlay moves the
 * content behind the ad view and back, and how adBlockFinished and adFinished decide
 * shouldStartAd.
 */
package com.eltedor.domashniy.player.playerWrapper

import android.net.ConnectivityManager
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.eltedor.domashniy.R
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepository
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_data_storage.MetricaDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.impl.BeholderUrlDataStorageImpl
import com.eltedor.domashniy.domashniy_network.network.NetworkConnectionServiceImpl
import com.eltedor.domashniy.player.PlayerManagerImpl
import com.eltedor.domashniy.player.data.PlayerParams
import com.eltedor.domashniy.player.data.StreamData
import com.eltedor.domashniy.presentation.view.player.PlayerActivity
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.lorveren.riddler.presentation.RiddlerClient
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VodPlaybackTest {
    @get:org.junit.Rule
    val composeDispatch = testing.ComposeDispatchRule()


    @get:Rule
    val server = StandInServerRule()

    /**
     * setup() moves the activity through create, start and resume, so its player_frame exists when
     * the player layout is inflated into it.
     */
    private val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
    private val storage = DataStorage(activity)
    /**
     * Fixed device answers for the wrapper, with no MAC address and isAvailableService returning
     * false.
     */
    private val deviceInfo = object : DeviceInfoRepository {
        override val deviceType = "phone"
        override val deviceTypeCode = "1"
        override val advertisingId = "ad-1"
        override val macAddress: String? = null
        override val applicationId = "app"
        override val deviceId = "dev-1"
        override fun isAvailableService() = false
    }
    /**
     * Every VodViewManager call returns null, so the manager's view callbacks have no effect in
     * this test.
     */
    private val viewManager = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(PlayerManagerImpl.VodViewManager::class.java)
    ) { _, _, _ -> null } as PlayerManagerImpl.VodViewManager

    private val wrapper = VideoPlayerWrapperImpl(activity, deviceInfo, MetricaDataStorage(storage))
    /**
     * With attachToRoot true, inflate returns the player_frame parent itself, which is why root
     * can be cast to ViewGroup and searched for the player views.
     */
    private val root = LayoutInflater.from(activity)
        .inflate(R.layout.video_player_root, activity.findViewById(R.id.player_frame), true)

    private lateinit var manager: PlayerManagerImpl

    init {
        val beholderUrls = BeholderUrlDataStorageImpl(storage)
        // addUrl suspends, so it runs to completion inside runBlocking before LocalBeholder is
        // built on the same URL storage.
        runBlocking {
            beholderUrls.addUrl("beholder.tv.example")
        }
        val beholder = LocalBeholder(activity, beholderUrls, UserTokenDataStorage(storage))
        // The suspending init finishes before the beholder is passed to the manager.
        runBlocking { beholder.init(RiddlerClient.Builder("https://prod.app.example/riddler", "ANDROID").build()) }
        manager = PlayerManagerImpl(
            viewManager, beholder, wrapper,
            NetworkConnectionServiceImpl(activity.getSystemService(ConnectivityManager::class.java)!!, activity)
        )
        // Only the surface frame, the player view and the ad view root come from the layout; the
        // other views are new and attached to no window, and the test never checks them.
        wrapper.initWrapper(
            root as ViewGroup, root.findViewById(R.id.player_surface_frame), root.findViewById(R.id.player_view),
            TextView(activity), TextView(activity), View(activity), ProgressBar(activity), ImageView(activity),
            TextView(activity), root.findViewById(R.id.ad_view_root), { null }, activity = activity
        )
    }

    @After
    fun release() = wrapper.destroy()

    /**
     * Polls up to 300 times, each round moving the looper clock by 100 ms and sleeping 20 ms, so
     * it gives up silently after 30 s of looper time and about 6 s of real time and leaves the
     * next assertion to fail.
     */
    private fun runUntil(condition: () -> Boolean) {
        repeat(300) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * A 2-unit-long HLS stream with no DRM, no ad URL and age 0, so no age gate applies; progress
     * keeps its default.
     */
    private fun vodParams(url: String) = PlayerParams(
        streamData = StreamData.VodStreamData(
            streamUrl = url, duration = 2, contentType = C.CONTENT_TYPE_HLS, drmUUID = null,
            licenseUrl = null, currentAge = 0, adUrl = "", projectName = "Проект", episodeName = "1 серия"
        ),
        isPaid = false, isPreview = false, ageRating = 0, trackType = "NORMAL"
    )

    @Test
    fun `an ad holds the content behind the ad view and gives it back, and the next ad waits three minutes`() {
        // The manager starts playback, and the test waits until the player reports STATE_READY.
        manager.startByConfig(vodParams("https://media.tv.example/vod/5001/index.m3u8"))
        runUntil { wrapper.player.playbackState == Player.STATE_READY }
        val adView = root.findViewById<View>(R.id.ad_view_root)

        // setCanPlay(false) stops playWhenReady, shows the ad view and sets adsPlaying.
        wrapper.setCanPlay(false)
        runUntil { !wrapper.player.playWhenReady }
        assertEquals(View.VISIBLE, adView.visibility)
        assertTrue(wrapper.adsPlaying && !wrapper.player.playWhenReady)

        // setCanPlay(true) gives the content back: the ad view is GONE, adsPlaying is false and
        // playWhenReady is true again.
        wrapper.setCanPlay(true)
        runUntil { wrapper.player.playWhenReady }
        assertEquals(View.GONE, adView.visibility)
        assertTrue(!wrapper.adsPlaying && wrapper.player.playWhenReady)

        // An empty block or an ad that was not shown does not start the pause between ads.
        wrapper.adBlockFinished(0)
        wrapper.adFinished(false)
        assertTrue(wrapper.shouldStartAd())
        // An ad that was shown does start the pause, so shouldStartAd turns false.
        wrapper.adFinished(true)
        assertFalse(wrapper.shouldStartAd())
    }
}
