/*
 * Runs StoriesNetworkClient against a local HTTP server that records each request and replies from
 * a queue. Each test queues one answer per expected request and calls the client or a data source.
 * It then checks the decoded result, along with the recorded paths and their Authorization header.
 */
package com.ctc.media.sdk

import android.app.Application
import com.ctc.media.sdk.auth.errors.AuthRequired
import com.ctc.media.sdk.network.ApiError
import com.ctc.media.sdk.network.StoriesNetworkClient
import com.ctc.media.sdk.projects.datasources.ContainerTilesDataSource
import com.ctc.media.sdk.projects.datasources.getSeason
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoriesNetworkTest {

    private val requests = mutableListOf<String>()
    private val answers = ArrayDeque<Pair<Int, String>>()
    /**
     * Port 0 makes the system choose a free loopback port, which the base URL below reads back.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.toString() + " " + exchange.requestHeaders.getFirst("Authorization")
            // Answers go out in queue order; a request beyond the queued answers finds the queue
            // empty, and removeFirst throws.
            val (code, body) = answers.removeFirst()
            val bytes = body.toByteArray()
            // A length of -1 sends no body, as for the empty 401 answer.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val network = StoriesNetworkClient({ "http://127.0.0.1:${server.address.port}/api/" })

    @After
    fun stop() = server.stop(0)

    @Test
    fun decodesEnvelopeAndPagingToken() = runBlocking {
        // The first page carries an unknown field and the token p2; the second has no meta.
        answers += 200 to """{"data":[{"id":7,"type":"project","attributes":{"title":"T","link":"app://projects/12",
            "content_type":"SVOD","extra":1}}],"meta":{"next_page_token":"p2"}}"""
        answers += 200 to """{"data":[]}"""

        val first = ContainerTilesDataSource(network).getContainerTiles(3, null)
        // A null token sends no query, while p2 is sent as page_token.
        val last = ContainerTilesDataSource(network).getContainerTiles(3, "p2")

        assertEquals("app://projects/12", first.data.single().attributes.link)
        assertEquals("p2", first.meta?.nextPageToken)
        assertNull(last.meta?.nextPageToken)
        assertEquals(listOf("/api/private/v1/containers/3/tiles null", "/api/private/v1/containers/3/tiles?page_token=p2 null"), requests)
    }

    @Test
    fun errorStatusFailsWithServerError() = runBlocking {
        answers += 404 to """{"errors":[{"code":"not_found","detail":"no season"}]}"""

        val error = runCatching { network.getSeason(5) }.exceptionOrNull()

        assertTrue(error is ApiError)
        assertEquals(404, (error as ApiError).httpStatusCode)
        assertEquals("not_found", error.code)
    }

    @Test
    fun unauthorizedIsRecoveredOnceThenRetriedWithNewToken() = runBlocking {
        var token = "old"
        var recovered = 0
        // The middleware turns a 401 into AuthRequired and adds the current token only to requests
        // that need it. On AuthRequired it switches the token; any other error is thrown on.
        network.addMiddleware {
            validateResponse { if (it.httpStatusCode == 401) throw AuthRequired }
            headers { _, required -> if (required) mapOf("Authorization" to token) else emptyMap() }
            recover { error, _ ->
                if (error !is AuthRequired) throw error
                recovered++
                token = "new"
            }
        }
        answers += 401 to ""
        answers += 200 to """{"data":{"id":5,"attributes":{"number":2}}}"""

        val season = network.getSeason(5).value.data

        assertEquals(2, season.attributes.number)
        assertEquals(1, recovered)
        // Both requests hit the same path: the first with the old token, the retry with the new
        // one.
        assertEquals(listOf("/api/private/v1/seasons/5 old", "/api/private/v1/seasons/5 new"), requests)
    }
}
