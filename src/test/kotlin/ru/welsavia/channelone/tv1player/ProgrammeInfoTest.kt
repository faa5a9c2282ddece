/*
 * Drives the live player fragment end to end against one TestHttp server. The remote SDK config
 * points the streams and EPG endpoints back at that server. The EPG holds one programme that spans
 * the current moment, and the test waits until the controls' title view shows it. The routes map
 * is filled after the server starts because every body embeds its port, and the handler reads that
 * same map on each request. The finally block releases the fragment and destroys the activity so
 * process-wide player state does not reach later tests.
 */
package ru.welsavia.channelone.tv1player

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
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
class ProgrammeInfoTest {
    /**
     * Before each test this clears the Compose UI dispatchers' scheduled flags and wakes them.
     * Without it, Compose work in this test could never run if Robolectric dropped an earlier
     * wake-up message.
     */
    @get:org.junit.Rule
    val composeDispatch = testing.ComposeDispatchRule()


    @Test
    fun controlsShowTheCurrentProgrammeOfTheEpg() {
        // UTC now makes a programme from 10 minutes ago to 50 minutes ahead contain the current
        // moment whatever the machine's zone.
        val now = OffsetDateTime.now(ZoneOffset.UTC)
        // Lowercase xxx always prints an offset such as +00:00, never Z, for the ISO 8601 fields.
        val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
        // The map is mutable and filled inside use because the URLs need the port, which exists
        // only once TestHttp has started.
        val routes = mutableMapOf<String, Pair<Int, String>>()
        TestHttp(routes).use { http ->
            routes["/sdk.json"] = 200 to """{"result":{"config":{"available_modes":["live"],"ad_prerolls_timeout_sec":5,
                "streams_api_url":"${http.url("/live")}","epg_api_url":"${http.url("/epg")}"}}}"""
            routes["/live"] = 200 to """{"hls":["${http.url("/live.m3u8")}"],"geo":"RU"}"""
            routes["/epg"] = 200 to """[{"id":"1","program_id":"p1","title":"Morning news",
                "start_dt_iso8601":"${now.minusMinutes(10).format(iso)}","stop_dt_iso8601":"${now.plusMinutes(50).format(iso)}"}]"""
            // This is a minimal playlist with one 2-second segment. seg.ts has no route and gets a
            // 404, but the test checks only the title.
            routes["/live.m3u8"] = 200 to "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\nseg.ts\n"

            ValvoroSDK.init(RuntimeEnvironment.getApplication())
            val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            val activity = controller.get()
            val fragment = PlayerLiveFragmentBuilder().buildWithRemoteConfig(http.url("/sdk.json")).result
            // commitNow attaches the fragment synchronously, so requireView below already has its
            // view.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

            try {
                val title = fragment.requireView().findViewById<TextView>(R.id.program_title)
                // Robolectric's main looper runs posted work only when idled. The loop idles it,
                // then sleeps 20 ms so network work can progress, until the title is filled or 15
                // s pass.
                val deadline = System.currentTimeMillis() + 15_000
                while (System.currentTimeMillis() < deadline && title.text.isNullOrEmpty()) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(20)
                }
                // If the deadline passes with an empty title, the test fails here and shows the
                // actual text.
                assertEquals("Morning news", title.text.toString())
            } finally {
                // The player's process-wide state (init tracked once) is reset for the tests after this one.
                fragment.release()
                // Its collectors of the SDK's process-wide buses end with the activity, as a process's would.
                controller.pause().stop().destroy()
                // Runs what the teardown posted to the main looper before the next test starts.
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
    }
}
