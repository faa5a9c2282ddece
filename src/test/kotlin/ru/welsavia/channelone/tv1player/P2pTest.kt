/*
 * Checks two parts of the p2p path under Robolectric. First, the media3 data source built on the
 * engine's API serves a byte range of a segment from a local TestHttp server, and it turns a
 * status of 404 into an exception that carries the code. Second, the mode resolver combines the
 * enable flag, the configured mode and the balancer's mode as the assertions list.
 */
package ru.welsavia.channelone.tv1player

import android.app.Application
import android.net.Uri
import androidx.media3.datasource.DataSpec
import com.dorsaren.core.PeeringMode
import com.dorsaren.core.TeleportApi
import com.dorsaren.core.TeleportConfiguration
import com.dorsaren.media3.TeleportDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.welsavia.channelone.tv1player.p2p.P2pModeResolver

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P2pTest {

    @Test
    fun dataSourceReadsFromThePositionAndRejectsBadStatus() = TestHttp(mapOf("/seg.ts" to (200 to "0123456789"))).use { http ->
        val api = TeleportApi(RuntimeEnvironment.getApplication(), TeleportConfiguration.Builder("key").build())
        val source = TeleportDataSource(api)
        // Open returns the bytes left after the position. The body is 10 bytes and the position is
        // 3, so 10 − 3 = 7.
        assertEquals(7L, source.open(DataSpec.Builder().setUri(Uri.parse(http.url("/seg.ts"))).setPosition(3).build()))
        val buffer = ByteArray(16)
        // The 16-byte buffer is larger than the 7 bytes left, and the test expects one read to
        // return all of them. read is the count filled.
        val read = source.read(buffer, 0, buffer.size)
        assertEquals("3456789", String(buffer, 0, read))
        // Closing first lets the same source instance be opened again below.
        source.close()

        val error = assertThrows(TeleportDataSource.InvalidHttpCodeException::class.java) {
            // /missing.ts has no route, so TestHttp answers 404 with an empty body.
            source.open(DataSpec(Uri.parse(http.url("/missing.ts"))))
        }
        assertEquals(404, error.code)
    }

    @Test
    fun balancerModeNarrowsTheConfiguredMode() {
        // A disabled flag gives OFF even though FULL is configured and there is no balancer mode.
        assertEquals(PeeringMode.OFF, P2pModeResolver.resolve(false, PeeringMode.FULL, null))
        // DOWNLOAD narrowed by UPLOAD is expected to leave nothing, so the result is OFF.
        assertEquals(PeeringMode.OFF, P2pModeResolver.resolve(true, PeeringMode.DOWNLOAD, PeeringMode.UPLOAD))
        assertEquals(PeeringMode.UPLOAD, P2pModeResolver.resolve(true, PeeringMode.FULL, PeeringMode.UPLOAD))
    }
}
