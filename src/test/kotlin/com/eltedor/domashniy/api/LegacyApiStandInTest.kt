/*
 * Calls the old Server API directly and checks that its signed track request gets an answer from
 * StandInServerRule's server. The listener is called back on the main looper, so the loop idles
 * that looper every 20 ms for up to 15 s until a track arrives.
 */
package com.eltedor.domashniy.api

import android.app.Application
import android.os.Looper
import com.eltedor.domashniy.model.Track
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyApiStandInTest {

    @get:Rule
    val server = StandInServerRule()

    @Test
    fun aSignedTrackRequestReachesTheStandInAtTheHostTheCodeNames() {
        // Server.init has to run before getTrackInfo.
        Server.init(RuntimeEnvironment.getApplication())
        var track: Track? = null
        Server.getTrackInfo(10111, object : Server.SimpleResponseListener<Track>() {
            override fun onSuccess(response: Track) { track = response }
        })
        val deadline = System.currentTimeMillis() + 15_000
        while (track == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // If the deadline passes with no track, ?. yields null and this check fails.
        assertEquals("1 серия", track?.title)
    }
}
