/*
 * Runs the Mediatag SDK end to end against a loopback HttpServer that records each request's raw
 * path and query. WorkManager is set up with one single-thread executor, and the active network is
 * reported as Wi-Fi. The SDK is activated with rootUrl pointing at the server, and one VOD event
 * is added. The test then idles the main looper until two requests arrive or 10 seconds pass. It
 * checks the identity query both requests share and the fields specific to each.
 */
package net.dorrara.mediatagsdk

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediatagTest {

    private val requests = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests.add(exchange.requestURI.rawPath + "?" + exchange.requestURI.rawQuery)
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stop() {
        // runCatching lets the server still be stopped if release throws.
        runCatching { Mediatag.release() }
        server.stop(0)
    }

    @Test
    fun eventIsSentWithTheServiceAndDeviceInfo() {
        val app = RuntimeEnvironment.getApplication()
        // One executor serves both work and internal tasks, so all WorkManager jobs run on this
        // one thread.
        val worker = Executors.newSingleThreadExecutor()
        // Under the host the process name need not be the package name: tell WorkManager which one is the app's.
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).setExecutor(worker).setTaskExecutor(worker).build())
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // A capabilities object with the Wi-Fi transport is attached to the active network.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)

        // The SDK is a process-wide singleton: drop one that an earlier test's app start left behind.
        runCatching { Mediatag.release() }
        val mediatag = Mediatag.instance(app)
        mediatag.activate(MediatagConfiguration(cid = "1234", tms = "5678").apply {
            uid = "u1"
            hid = "h1"
            rootUrl = "http://${server.address.hostString}:${server.address.port}/e/msdkev?"
        })
        mediatag.addEvent(MediatagEvent(MediatagEvent.ContactTypes.VOD, MediatagEvent.ViewTypes.START, 7, "track 42", 100, 0, null, null))

        // Idling the main looper runs callbacks posted there, and the sleep gives the worker
        // thread and server time to act. The loop ends at two requests or after 10 s, and the
        // assertion then reports the count.
        val deadline = System.currentTimeMillis() + 10_000
        while (requests.size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(2, requests.size)
        assertTrue(requests.all { it.startsWith("/e/msdkev?cid=1234&tms=5678&uid=u1&hid=h1&dvn=") })
        // The first request carries the event, and the second, with type=0 and tsc, follows it.
        assertTrue(requests[0], requests[0].contains("&typ=2&sid=") && requests[0].contains("&appv=event1.0.11&"))
        // idc=7 and fts=100 come from the event's constructor. The name "track 42" is
        // form-encoded, so its space becomes "+".
        assertTrue(requests[0], requests[0].contains("&type=2&idc=7&idlc=track+42&view=1&fts=100&ver=0&tsu="))
        assertTrue(requests[1], requests[1].contains("&type=0&tsu=") && requests[1].contains("&tsc="))
    }
}
