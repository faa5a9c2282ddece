/*
 * Adds a live player fragment, built from a remote config URL, to a Robolectric FragmentActivity.
 * It checks that the fragment then requests its config, the live stream API, the EPG and the init
 * tracking URL. TestHttp serves every route and records the request paths. The main looper is
 * idled in a loop while the fragment's background work runs, and then the activity is taken
 * through pause, stop and destroy.
 */
package ru.welsavia.channelone.tv1player

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.welsavia.channelone.tv1player.player.PlayerLiveFragmentBuilder

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LivePlayerJobTest {
    /**
     * A JUnit rule from the testing package, applied around the test.
     */
    @get:org.junit.Rule
    val composeDispatch = testing.ComposeDispatchRule()


    @Test
    fun fragmentLoadsItsConfigThenTheStreamAndTheEpg() {
        // lateinit because the routes embed http.url(...), which exists only once TestHttp is
        // created.
        lateinit var http: TestHttp
        // Filled after TestHttp starts; the test relies on TestHttp looking routes up in this same
        // map when each request arrives.
        val routes = mutableMapOf<String, Pair<Int, String>>()
        http = TestHttp(routes)
        http.use {
            routes["/sdk.json"] = 200 to """{"result":{"config":{"available_modes":["live"],"ad_prerolls_timeout_sec":5,
                "streams_api_url":"${http.url("/live")}","epg_api_url":"${http.url("/epg")}",
                "tracking":{"events":{"init_complete_tracking_urls":["${http.url("/track/init")}"]}}}}}"""
            routes["/live"] = 200 to """{"hls":["${http.url("/live.m3u8")}"],"geo":"RU"}"""
            routes["/epg"] = 200 to "[]"
            // A minimal HLS playlist with one two-second segment.
            routes["/live.m3u8"] = 200 to "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\nseg.ts\n"

            // The SDK is initialised before the fragment is built.
            ValvoroSDK.init(RuntimeEnvironment.getApplication())
            val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            val activity = controller.get()
            val fragment = PlayerLiveFragmentBuilder().buildWithRemoteConfig(http.url("/sdk.json")).result
            // commitNow attaches the fragment synchronously, so its lifecycle has begun before the
            // polling loop starts.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

            val deadline = System.currentTimeMillis() + 15_000
            // Each pass runs pending main-looper tasks and then sleeps so network threads can
            // answer. The loop stops once the three follow-up paths are seen or after 15 seconds.
            while (System.currentTimeMillis() < deadline && !http.requests.containsAll(listOf("/epg", "/live", "/track/init"))) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // The message prints every recorded path if one is missing; /sdk.json is checked here
            // as well.
            assertTrue(http.requests.toString(), http.requests.containsAll(listOf("/sdk.json", "/live", "/epg", "/track/init")))
            // Its collectors of the SDK's process-wide buses end with the activity, as a process's would.
            controller.pause().stop().destroy()
            // Runs whatever the destroy steps posted to the main looper before TestHttp closes.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
