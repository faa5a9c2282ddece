/*
 * Runs TurmsClient against an HttpServer on a loopback port. The handler records each request URI
 * and answers every path with BODY and the current `status`. One test checks the parsed counter
 * and that a repeat call within cacheTimeout is not sent again. The other sets status 500 and
 * expects null.
 */
package com.lorveren.turms_client

import android.app.Application
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TurmsClientTest {

    private val requests = CopyOnWriteArrayList<String>()
    private var status = 200
    /**
     * Port 0 lets the system choose a free port, and `host` is built from the bound address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests.add(exchange.requestURI.toString())
            // The same body is sent whatever the path or status, so the 500 test still gets valid
            // JSON.
            val body = BODY.toByteArray()
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val host = "http://${server.address.hostString}:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    @Test
    fun counterRequestIsParsedAndCachedForTheTimeout() {
        val client = TurmsClient(host)

        val watching = client.getDorraRaCounterWatching(serviceGroupId = "5", cacheTimeout = 60)
        client.getDorraRaCounterWatching(serviceGroupId = "5", cacheTimeout = 60)

        // Only one request is recorded, so the second call was answered from the cache.
        assertEquals(listOf("/dorrara/counter/app/watching?service_group_id=5"), requests)
        assertEquals("1234", watching?.configuration?.cid)
        assertEquals(3, watching?.configuration?.uidc)
        assertEquals(2, watching?.event?.type)
    }

    @Test
    fun errorStatusGivesNoCounter() {
        status = 500

        assertNull(TurmsClient(host).getDorraRaCounterWatching(serviceGroupId = "5"))
    }

    private companion object {
        const val BODY = """{"dorrara_counter_watching":{"configuration":{"cid":"1234","tms":"5678","uidc":3},
            "event":{"type":2,"idc":0,"ver":1}}}"""
    }
}
