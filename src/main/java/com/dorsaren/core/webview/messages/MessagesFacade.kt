package com.dorsaren.core.webview.messages

import android.net.Uri
import com.dorsaren.core.SegmentId
import com.dorsaren.core.SegmentQuality
import com.dorsaren.core.SegmentType
import com.dorsaren.core.internal.RequestInternal
import com.dorsaren.core.internal.ResponseInternal
import com.dorsaren.core.webview.RequestsController
import com.dorsaren.core.webview.SegmentRequestHolder
import com.dorsaren.core.webview.segment_buffer.SegmentBuffer
import java.io.FilterInputStream
import java.io.InputStream
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.Continuation
import org.json.JSONObject

/**
 * The messages the engine posts to the script ({"method": ..., "params": {...}}). A segment request
 * registers the segment with the requests controller and answers the player at once with a stream
 * of the segment's buffer, which the script then fills (through the download handler) and closes.
 */
internal class MessagesFacade(
    private val postToJs: (String) -> Unit,
    private val requestsController: RequestsController,
    private val segmentBufferFactory: (SegmentId) -> SegmentBuffer,
) {
    private val nextSegmentId = AtomicLong()

    fun sendBypassMessage(uri: Uri) = post(BYPASS, JSONObject().put("url", uri.toString()))

    fun sendManifestMessage(uri: Uri) = post(MANIFEST, JSONObject().put("url", uri.toString()))

    suspend fun sendRequestSegmentMessage(
        request: RequestInternal,
        type: SegmentType,
        quality: SegmentQuality
    ): ResponseInternal {
        val segmentId: SegmentId = nextSegmentId.incrementAndGet().toString()
        val buffer = segmentBufferFactory(segmentId)
        requestsController.put(SegmentRequestHolder(segmentId, request, buffer))
        post(
            SEGMENT_REQUEST,
            JSONObject()
                .put("segmentId", segmentId)
                .put("url", request.uri.toString())
                .put("type", type.name)
                .put("quality", quality.name)
        )
        return ResponseInternal(
            code = 200,
            message = "OK",
            headers = emptyMap(),
            contentLength = -1,
            stream = PlayerStream(segmentId, buffer.inputStream()),
        )
    }

    private fun post(method: String, params: JSONObject) {
        postToJs(JSONObject().put("method", method).put("params", params).toString())
    }

    /** Tells the controller when the player closes the segment, and whether it read all of it. */
    private inner class PlayerStream(private val segmentId: SegmentId, stream: InputStream) : FilterInputStream(stream) {
        private var isFullyRead = false

        override fun read(): Int = super.read().also { if (it == -1) isFullyRead = true }

        override fun read(b: ByteArray, off: Int, len: Int): Int =
            super.read(b, off, len).also { if (it == -1) isFullyRead = true }

        override fun close() {
            super.close()
            requestsController.onPlayerStreamClose(segmentId, isFullyRead)
        }
    }

    companion object {
        const val BYPASS = "bypass"
        const val MANIFEST = "manifest"
        const val SEGMENT_REQUEST = "segmentRequest"
    }
}

/** A message sent to the script that waits for its answer on [continuation]. */
internal class SendMessageContext(
    val method: String,
    val continuation: Continuation<Any>,
)
