/*
 * Serves a segment download request from the JS side by fetching the segment over HTTP from either
 * a CDN or a Nodr source and writing the bytes into the buffer that RequestsController holds for
 * that segment id. doHandle runs the work in a flow on the IO dispatcher and hands it to
 * asyncResult with the request id, and any exception that escapes becomes an unknownError result.
 * Both load paths time the request with SegmentLoadMetricsContext and return a SegmentLoadResult
 * on success or an error object otherwise. The CDN path streams the body straight into the segment
 * buffer, while the Nodr path reads the whole body into memory under a timeout and writes it to
 * the buffer afterwards.
 */
package com.dorsaren.core.webview.handlers

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.dorsaren.core.SegmentId
import com.dorsaren.core.TeleportWrongHttpCodeException
import com.dorsaren.core.utils.Log
import com.dorsaren.core.utils.SchedulersProvider
import com.dorsaren.core.utils.detailedMessage
import com.dorsaren.core.webview.HttpLoader
import com.dorsaren.core.webview.JsonRepresented
import com.dorsaren.core.webview.RequestsController
import com.dorsaren.core.webview.messages.from_js.CdnSegmentDownloadParams
import com.dorsaren.core.webview.messages.from_js.NodrSegmentDownloadParams
import com.dorsaren.core.webview.messages.from_js.SegmentDownloadParams
import com.dorsaren.core.webview.segment_buffer.ReadAbortException
import com.dorsaren.core.webview.segment_buffer.SegmentBuffer
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withTimeout
import okio.Buffer

internal class SegmentDownloadHandler(
    private val segmentLoader: HttpLoader,
    private val requestsController: RequestsController,
    private val schedulersProvider: SchedulersProvider
) : BaseHandler<SegmentDownloadParams>(SegmentDownloadParams::class) {

    override suspend fun doHandle(
        method: String,
        requestId: String,
        params: SegmentDownloadParams
    ) = asyncResult(
        requestId = requestId,
        segmentDownloadResult = flow {
            Log.d("start handle segment download ${params.segmentId}: ${params.type}")
            // The runtime subtype of params picks the source, and the single result, success or
            // error, is emitted once.
            val result = when (params) {
                is NodrSegmentDownloadParams -> loadFromNodr(params)
                is CdnSegmentDownloadParams -> loadFromCdn(params)
            }
            Log.d("end handle segment download ${params.segmentId}: ${params.type}")
            emit(result)
        }
            .catch { emit(unknownError(it)) }
            .flowOn(schedulersProvider.io())
    )

    /**
     * Both headers and buffer are looked up by segment id, and the method returns early when no
     * buffer is registered for that id.
     */
    private fun loadFromCdn(params: CdnSegmentDownloadParams): JsonRepresented {
        val segmentId = params.segmentId
        val headers = requestsController.getRequestHeaders(segmentId)
        val buffer = requestsController.getRequestBuffer(segmentId)
            ?: return unknownSegmentIdRequest(segmentId, "SegmentDownloadHandler.loadFromCdn")

        // Created before the request starts, so ttfb and ttlb include connection and header time.
        val statContext = SegmentLoadMetricsContext()
        return try {
            segmentLoader.load(params.url, headers).use { with(it) {
                val body = this.body
                // A non-success status or a missing body is thrown as the wrong-code exception,
                // which reaches the generic catch below and is reported as unknownError.
                if (!isSuccessful || body == null) {
                    throw TeleportWrongHttpCodeException(code, message)
                }
                statContext.onFirstBytes()
                // The byte count returned by the buffer write becomes the reported payload size.
                val size = buffer.write(body.source())
                statContext.onLoadingEnd(size)
            } }

            SegmentLoadResult(statContext.stat)
        } catch (e: ReadAbortException) {
            // The abort comes from the buffer side, so no error is written back into the buffer
            // here.
            Log.e("load segment=$segmentId from CDN read abort")
            abortReadError()
        } catch (e: SocketTimeoutException) {
            // A socket timeout stores the error in the buffer but is reported with the same abort
            // result as a read abort.
            Log.d("load segment from CDN error: ${e.detailedMessage()}")
            buffer.writeError(e)
            abortReadError()
        } catch (e: Exception) {
            Log.d("load segment from CDN error: ${e.detailedMessage()}")
            buffer.writeError(e)
            unknownError(e.detailedMessage())
        }
    }

    /**
     * Because the body is copied into memory first, the segment buffer gets its data in one write,
     * and only after the whole download finished inside the timeout.
     */
    private suspend fun loadFromNodr(params: NodrSegmentDownloadParams): JsonRepresented {
        val segmentId = params.segmentId
        val buffer = requestsController.getRequestBuffer(segmentId)
            ?: return unknownSegmentIdRequest(segmentId, "SegmentDownloadHandler.loadFromNodr")

        val result = Buffer()
        val statContext = SegmentLoadMetricsContext()
        try {
            // withTimeout takes milliseconds, and on expiry it throws
            // TimeoutCancellationException, which is caught below.
            withTimeout(params.timeout) {
                segmentLoader.loadAsync(params.url, mapOf()).use { with(it) {
                    // Marked before the status check, so an error response still sets the
                    // first-bytes time.
                    statContext.onFirstBytes()
                    val body = this.body
                    if (!isSuccessful) {
                        throw TeleportWrongHttpCodeException(code, message)
                    }
                    if (body == null) {
                        throw IOException("response boyd is null")
                    }
                    // Read the whole body into memory, stopping early if the coroutine is cancelled
                    val sourceReader = body.source()
                    val cacheBuffer = ByteArray(8 * 1024)
                    var size: Int = sourceReader.read(cacheBuffer)
                    while (size != -1) {
                        // Blocking reads do not check for cancellation, so this check lets an
                        // expired timeout stop the loop between chunks of at most 8192 bytes.
                        ensureActive()
                        result.write(cacheBuffer, 0, size)
                        size = sourceReader.read(cacheBuffer)
                    }
                    statContext.onLoadingEnd(result.size)
                } }
            }
        } catch (e: TimeoutCancellationException) {
            // This catch must stay above the generic Exception catch, and neither the timeout case
            // nor the wrong-code case writes an error into the buffer.
            Log.d("load segment=$segmentId from NODR timeout: ${params.timeout}")
            return timeoutLoadError()
        } catch (e: TeleportWrongHttpCodeException) {
            Log.d("load segment=$segmentId from NODR error: ${e.detailedMessage()}")
            // The HTTP status and message from the exception are passed through as the error code
            // and text.
            return errorLoad(e.code, e.message ?: "")
        } catch (e: SocketTimeoutException) {
            Log.d("load segment=$segmentId from NODR socket timeout: ${e.detailedMessage()}")
            buffer.writeError(e)
            return timeoutLoadError()
        } catch (e: IOException) {
            Log.d("load segment=$segmentId from NODR io error: ${e.detailedMessage()}")
            buffer.writeError(e)
            return unknownError(e)
        } catch (e: Exception) {
            Log.d("load segment=$segmentId from NODR error: ${e.detailedMessage()}")
            buffer.writeError(e)
            return unknownError(e)
        }

        try {
            // This write happens outside withTimeout, so params.timeout does not bound the time it
            // takes.
            buffer.write(result)
        } catch (e: Exception) {
            Log.d("load segment=$segmentId from NODR write buffer error: ${e.detailedMessage()}")
            buffer.writeError(e)
            return unknownError(e)
        }

        return SegmentLoadResult(statContext.stat)
    }

    private fun errorLoad(code: Int, reason: String) = JsHandlerError(
        code = code,
        message = reason
    )

    /**
     * Uses code 0 with the message timeout for both the coroutine timeout and the socket timeout.
     */
    private fun timeoutLoadError() = JsHandlerError(code = 0, message = "timeout")


    /**
     * The secondary constructor always sets status to ok and copies the three metrics into the
     * serialized stat object.
     */
    @JsonClass(generateAdapter = true)
    data class SegmentLoadResult(val status: String, val stat: SegmentLoadStat) : JsonRepresented {
        constructor(metrics: SegmentReadMetrics) : this(
            "ok",
            SegmentLoadStat(metrics.size, metrics.ttfb, metrics.ttlb)
        )

        override fun toJson(moshi: Moshi): String {
            return moshi.adapter(SegmentLoadResult::class.java).toJson(this)
        }
    }

    @JsonClass(generateAdapter = true)
    data class SegmentLoadStat(val payloadSize: Long, val ttfb: Long, val ttlb: Long) {
        /**
         * Builds JSON-shaped text by hand with the same three keys that the Moshi adapter uses.
         */
        override fun toString(): String =
            "{\"payloadSize\": $payloadSize, " +
                    "\"ttfb\":$ttfb, " +
                    "\"ttlb\":$ttlb" +
                    " }"
    }


    /**
     * Each duration is measured from the moment this object is constructed.
     */
    class SegmentLoadMetricsContext {

        private val startTimestamp: Long = System.currentTimeMillis()
        /**
         * If onFirstBytes is never called, this stays 0 and stat reports a large negative ttfb.
         */
        private var firstBytesTimestamp: Long = 0
        private var lastByteTimeStamp: Long = 0
        private var size: Long = 0
        fun onFirstBytes() {
            firstBytesTimestamp = System.currentTimeMillis()
        }

        fun onLoadingEnd(size: Long) {
            this.size = size
            lastByteTimeStamp = System.currentTimeMillis()
        }

        val stat: SegmentReadMetrics
            get() {
                // For example, a start of 1000, first bytes at 1120 and an end at 1450 give ttfb
                // 120 and ttlb 450.
                val ttfb = firstBytesTimestamp - startTimestamp
                val ttlb = lastByteTimeStamp - startTimestamp

                return SegmentReadMetrics(this.size, ttfb, ttlb)
            }
    }

    /**
     * Holds the payload size in bytes plus ttfb and ttlb in milliseconds, measured from the start
     * of the load.
     */
    data class SegmentReadMetrics(var size: Long, val ttfb: Long, val ttlb: Long)

}
