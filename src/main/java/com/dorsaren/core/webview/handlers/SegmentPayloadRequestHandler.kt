/*
 * Answers a JS request for one buffered segment's data. It looks up the buffer by segment id. When
 * `params.ws` is true and a WebSocket connection exists, it streams the bytes over the socket and
 * replies with empty JSON. Otherwise it converts the buffer to base64 and replies with the payload
 * and its encoding. An unknown id or a failed conversion yields an error reply, and the whole
 * reply flow runs on the IO scheduler.
 */
package com.dorsaren.core.webview.handlers

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.dorsaren.core.SegmentId
import com.dorsaren.core.metrics.TimeMilestoneMeasurer
import com.dorsaren.core.server.WebSocketFacade
import com.dorsaren.core.utils.Log
import com.dorsaren.core.utils.SchedulersProvider
import com.dorsaren.core.utils.detailedMessage
import com.dorsaren.core.webview.EmptyJson
import com.dorsaren.core.webview.JsonRepresented
import com.dorsaren.core.webview.RequestsController
import com.dorsaren.core.webview.SegmentDataConverter
import com.dorsaren.core.webview.messages.from_js.SegmentPayloadRequestParams
import com.dorsaren.core.webview.segment_buffer.SegmentBuffer
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal class SegmentPayloadRequestHandler(
    private val segmentDataConverter: SegmentDataConverter,
    internal val webSocketFacade: WebSocketFacade,
    internal val requestsController: RequestsController,
    private val timeMilestoneMeasurer: TimeMilestoneMeasurer,
    private val schedulersProvider: SchedulersProvider
) : BaseHandler<SegmentPayloadRequestParams>(SegmentPayloadRequestParams::class) {

    override suspend fun doHandle(
        method: String, requestId: String, params: SegmentPayloadRequestParams
    ): HandlerResult {
        val source = flow<JsonRepresented> {
            val segmentId = params.segmentId
            //always set base64 by default

            requestsController.getRequestBuffer(segmentId)?.let {
                // A null `ws` counts as false, so such requests take the base64 path.
                if (webSocketFacade.hasConnections() && params.ws == true) {
                    try {
                        sendToWebSocket(segmentId, it)
                        emit(EmptyJson)
                    } catch (e: CancellationException) {
                        emit(e.toJsRepresentedError())
                    }
                } else {
                    val base64Type = SegmentDataConverter.Type.BASE64
                    // A null result, from a converter exception caught in `convert`, falls through
                    // to the `unknownError` reply.
                    convert(base64Type, it)?.apply {
                        emit(SegmentPayloadResult(this, base64Type.encoding))
                    } ?: emit(
                        unknownError("SegmentPayloadRequestHandler:$segmentId: Can`t convert data with supported encodings")
                    )
                }
            } ?: emit(unknownSegmentIdRequest(segmentId, "SegmentPayloadRequestHandler"))
        }.flowOn(schedulersProvider.io())

        // The flow is cold, so the lookup, send or conversion happens only when it is collected.
        return asyncResult(requestId, source)
    }

    private suspend fun sendToWebSocket(segmentId: SegmentId, segmentBuffer: SegmentBuffer) {
        // `use` closes the buffer's source after sending, including when `sendSegment` throws.
        segmentBuffer.source.use { webSocketFacade.sendSegment(segmentId, it) }
    }

    /**
     * Returns null instead of throwing, after logging the type and the exception details.
     */
    internal fun convert(type: SegmentDataConverter.Type, segmentBuffer: SegmentBuffer) =
        try {
            segmentDataConverter.convert(type, segmentBuffer.source)
        } catch (e: Exception) {
            SentryLogcatAdapter.e(
                "TLPRT_ANDRD",
                "${Log.getName(Throwable())} error convert with $type ${e.detailedMessage()}"
            )
            null
        }

    @JsonClass(generateAdapter = true)
    data class SegmentPayloadResult(
        val payload: String, val encoding: String
    ) : JsonRepresented {

        /**
         * Reports only the payload length, so logging a result never prints the whole base64
         * string.
         */
        override fun toString(): String {
            return "SegmentPayloadResult(size=${payload.length} encoding=${encoding})"
        }

        override fun toJson(moshi: Moshi): String =
            moshi.adapter(SegmentPayloadResult::class.java).toJson(this)
    }
}
