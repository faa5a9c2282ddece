/*
 * Exercises the web request handler that sends .ts segment requests either through a script
 * channel or to a fallback handler. Outgoing script messages are captured as JSON, aborted request
 * ids are recorded, and a mock server stands in for the CDN. In the script path the test plays the
 * script's part: it reads the segment request, triggers the download handler, reads the player's
 * stream, then asks for the payload. The controller is shared by the request side and both script
 * handlers, so its request count and abort list show what is still held. The fallback always
 * answers with the same 3 bytes and records which URIs reached it.
 */
package com.dorsaren.core.webview

import android.app.Application
import android.net.Uri
import com.dorsaren.core.SegmentSource
import com.dorsaren.core.TeleportConfiguration
import com.dorsaren.core.http.RequestHandler
import com.dorsaren.core.internal.RequestInternal
import com.dorsaren.core.internal.ResponseInternal
import com.dorsaren.core.metrics.TimeMilestoneMeasurer
import com.dorsaren.core.server.WebSocketFacade
import com.dorsaren.core.utils.SchedulersProvider
import com.dorsaren.core.webview.handlers.HandlerResult
import com.dorsaren.core.webview.handlers.JsHandlerError
import com.dorsaren.core.webview.handlers.SegmentDownloadHandler
import com.dorsaren.core.webview.handlers.SegmentPayloadRequestHandler
import com.dorsaren.core.webview.messages.MessagesFacade
import com.dorsaren.core.webview.messages.from_js.CdnSegmentDownloadParams
import com.dorsaren.core.webview.messages.from_js.NodrSegmentDownloadParams
import com.dorsaren.core.webview.messages.from_js.SegmentPayloadRequestParams
import com.dorsaren.core.webview.segment_buffer.SegmentBufferImpl
import com.squareup.moshi.Moshi
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.Base64
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebRequestsTest {

    /**
     * Started when the test instance is built and shut down after each test.
     */
    private val server = MockWebServer().apply { start() }
    private val moshi = Moshi.Builder().build()
    private val client = OkHttpClient()
    /**
     * The loader shares this client, so the test can count idle connections in its pool.
     */
    private val loader = HttpLoader(client)
    private val toScript = mutableListOf<JSONObject>()
    private val aborted = mutableListOf<String>()
    /**
     * With a threshold of 1, a second teleport request while one is still open is sent as a
     * bypass. Each aborted request id is added to the list.
     */
    private val controller = RequestsControllerImpl(RemoteConfig(bypassThreshold = 1)) { aborted += it }
    /**
     * Every message to the script arrives as a JSON string and is parsed here; each segment buffer
     * waits up to 2 seconds on a read.
     */
    private val messages = MessagesFacade({ toScript += JSONObject(it) }, controller) { SegmentBufferImpl(readTimeoutMs = 2_000) }
    private val fallback = object : RequestHandler {
        val asked = mutableListOf<Uri>()
        override suspend fun handle(request: RequestInternal): ResponseInternal {
            asked += request.uri
            // A fixed 3-byte answer, so a fallback response can be recognised by its content
            // length of 3.
            return ResponseInternal(200, "OK", emptyMap(), 3, ByteArrayInputStream(byteArrayOf(9, 9, 9)))
        }

        override fun release() = Unit
    }
    /**
     * Bytes cycle through 0 to 250, so a piece joined at the wrong offset breaks the content
     * comparison.
     */
    private val segment = ByteArray(20_000) { (it % 251).toByte() }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Only paths ending in .ts count as segments, and every segment is resolved to the given
     * source.
     */
    private fun handler(source: SegmentSource): WebRequestHandler {
        val configuration = TeleportConfiguration.Builder("key")
            .setSegmentAcceptor { it.path.orEmpty().endsWith(".ts") }
            .setSegmentResolver { _, _, _ -> source }
            .build()
        val facade = RequestsFacade(messages, ManifestLoader(loader), controller, configuration)
        return WebRequestHandler(WebViewFacade(facade, configuration), fallback)
    }

    /**
     * The X-Player header is later checked at the server, which shows the download carries the
     * player's headers.
     */
    private fun request(path: String) = RequestInternal(Uri.parse(server.url(path).toString()), mapOf("X-Player" to "1"))

    /**
     * A synchronous result is serialised at once; an asynchronous one must emit exactly one value,
     * which single() enforces.
     */
    private suspend fun HandlerResult.json(): String = when (this) {
        is HandlerResult.Sync -> result.toJson(moshi)
        is HandlerResult.Async -> result.single().toJson(moshi)
    }

    /**
     * The script-side handlers are built apart from the request handler but share its controller,
     * so they find segments by the ids the request side registered.
     */
    private val download = SegmentDownloadHandler(loader, controller, SchedulersProvider())
    private val payload = SegmentPayloadRequestHandler(SegmentDataConverter(), WebSocketFacade(), controller, TimeMilestoneMeasurer(), SchedulersProvider())

    @Test
    fun segmentRequestIsServedThroughTheScriptsDownloadAndPayloadRequests() = runBlocking {
        // Sent in small pieces, so the buffer holds the segment in many unaligned parts.
        server.enqueue(MockResponse().setBody(Buffer().write(segment)).throttleBody(3_000, 1, TimeUnit.MILLISECONDS))
        // handle returns before any body is fetched; the bytes arrive only once the download
        // handler below is run for this segment.
        val response = handler(SegmentSource.TELEPORT).handle(request("/live/seg1.ts"))

        // Exactly one message reaches the script: the segment request carrying the segment id and
        // source url.
        val asked = toScript.single()
        assertEquals(MessagesFacade.SEGMENT_REQUEST, asked.getString("method"))
        val segmentId = asked.getJSONObject("params").getString("segmentId")
        val url = asked.getJSONObject("params").getString("url")

        val loaded = JSONObject(download.doHandle("download", "r1", CdnSegmentDownloadParams(segmentId, url)).json())
        assertEquals("ok", loaded.getString("status"))
        // The download reports all 20000 bytes, even though the server sent them in pieces.
        assertEquals(segment.size.toLong(), loaded.getJSONObject("stat").getLong("payloadSize"))
        assertEquals("1", server.takeRequest().getHeader("X-Player"))

        // The player's stream yields the whole segment, in order.
        assertTrue(segment.contentEquals(response.stream.readBytes()))
        // With ws null the payload travels inside the answer, base64-encoded, and it is still
        // there after the player has read the stream.
        val sent = JSONObject(payload.doHandle("payload", "r2", SegmentPayloadRequestParams(segmentId, ws = null)).json())
        assertEquals("base64", sent.getString("encoding"))
        assertTrue(segment.contentEquals(Base64.getDecoder().decode(sent.getString("payload"))))

        // Script and player both done: the request goes away.
        response.close()
        // Both sides must let go: the player closes its stream and the script closes the segment;
        // only then does the count reach 0. Nothing is aborted because the stream was read to its
        // end.
        controller.onSegmentClose(segmentId)
        assertEquals(0, controller.requestsCount())
        assertTrue(aborted.isEmpty())
    }

    @Test
    fun cdnSegmentsAndRequestsOverTheOpenStreamLimitGoToTheFallback() = runBlocking {
        // A CDN segment goes straight to the fallback and sends nothing to the script.
        val handler = handler(SegmentSource.CDN)
        assertEquals(3L, handler.handle(request("/live/cdn.ts")).contentLength)
        assertTrue(toScript.isEmpty())

        val teleport = handler(SegmentSource.TELEPORT)
        // The first teleport request stays open and fills the single slot.
        val open = teleport.handle(request("/live/a.ts"))
        // The second goes over the threshold, so the script gets a bypass message and the fallback
        // serves it.
        teleport.handle(request("/live/b.ts"))
        assertEquals(listOf(MessagesFacade.SEGMENT_REQUEST, MessagesFacade.BYPASS), toScript.map { it.getString("method") })
        // The fallback saw the CDN segment and the bypassed one, but not the request being handled
        // through the script.
        assertEquals(listOf("/live/cdn.ts", "/live/b.ts"), fallback.asked.map { it.path })

        // The player leaving a segment unread reports it aborted; the script still holds it.
        open.close()
        assertEquals(listOf("1"), aborted)
        // The aborted request is still counted, because the script has not closed it.
        assertEquals(1, controller.requestsCount())
    }

    @Test
    fun downloadFailuresAnswerTheScriptAndFailThePlayersRead() = runBlocking {
        // The id "404" was never registered, so the download handler answers with the
        // unknown-segment code.
        assertEquals(
            JsHandlerError.UNKNOWN_SEGMENT,
            JSONObject(download.doHandle("download", "r0", CdnSegmentDownloadParams("404", server.url("/x.ts").toString())).json()).getInt("code")
        )

        // The headers come 2 seconds late, longer than the 200 ms timeout used below.
        server.enqueue(MockResponse().setBody(Buffer().write(segment)).setHeadersDelay(2, TimeUnit.SECONDS))
        val slow = handler(SegmentSource.TELEPORT).handle(request("/live/slow.ts"))
        val slowId = toScript.last().getJSONObject("params").getString("segmentId")
        // The segment id is read from the newest script message, the one this request just sent.
        val timedOut = JSONObject(download.doHandle("download", "r1", NodrSegmentDownloadParams(slowId, server.url("/nodr/slow.ts").toString(), timeout = 200)).json())
        // A timed-out download answers with code 0.
        assertEquals(0, timedOut.getInt("code"))
        slow.close()

        // A 503 answer, so the download is refused.
        server.enqueue(MockResponse().setResponseCode(503).setBody("busy"))
        val failing = handler(SegmentSource.TELEPORT).handle(request("/live/bad.ts"))
        val badId = toScript.last().getJSONObject("params").getString("segmentId")
        val failed = JSONObject(download.doHandle("download", "r2", CdnSegmentDownloadParams(badId, server.url("/bad.ts").toString())).json())
        // A refused CDN download answers with status "error".
        assertEquals("error", failed.getString("status"))
        // The refused answers are closed: their connection goes back to the pool each time.
        assertEquals(1, client.connectionPool.idleConnectionCount())
        server.enqueue(MockResponse().setResponseCode(503).setBody("busy"))
        val refused = JSONObject(download.doHandle("download", "r3", NodrSegmentDownloadParams(badId, server.url("/nodr/bad.ts").toString(), timeout = 2_000)).json())
        // A refused nodr download reports the server's status code, 503.
        assertEquals(503, refused.getInt("code"))
        assertEquals(1, client.connectionPool.idleConnectionCount())
        // After the refused downloads, the player's read fails with an IOException that has a
        // message.
        try {
            failing.stream.read()
            fail("the player's read must fail")
        } catch (e: IOException) {
            assertFalse(e.message.isNullOrEmpty())
        }
    }
}
