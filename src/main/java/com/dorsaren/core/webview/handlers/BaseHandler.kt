/*
 * Base types for answering script requests: a handler receives the method name, request id and
 * params decoded to its paramsClass, and returns a HandlerResult tagged with that id, holding
 * either a ready JSON answer or a flow of them. Failures are JsHandlerError values, which
 * serialize to the script's error object with a negative code.
 */
package com.dorsaren.core.webview.handlers

import com.dorsaren.core.SegmentId
import com.dorsaren.core.utils.detailedMessage
import com.dorsaren.core.webview.JsonRepresented
import com.dorsaren.core.webview.messages.SendMessageContext
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.concurrent.CancellationException
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import okio.Buffer

/** What a handler answers a script request with: at once, or later through a flow. */
internal sealed class HandlerResult(val requestId: String) {
    class Sync(requestId: String, val result: JsonRepresented) : HandlerResult(requestId)
    class Async(requestId: String, val result: Flow<JsonRepresented>) : HandlerResult(requestId)
}

/** Handles one kind of script request, whose parameters are of [paramsClass]. */
internal abstract class BaseHandler<T : Any>(val paramsClass: KClass<T>) {

    /**
     * Implementations build their result through syncResult or asyncResult, which tag it with the
     * requestId passed in here.
     */
    abstract suspend fun doHandle(method: String, requestId: String, params: T): HandlerResult

    protected fun syncResult(requestId: String, result: JsonRepresented): HandlerResult =
        HandlerResult.Sync(requestId, result)

    protected fun asyncResult(requestId: String, segmentDownloadResult: Flow<JsonRepresented>): HandlerResult =
        HandlerResult.Async(requestId, segmentDownloadResult)

    protected fun unknownError(throwable: Throwable) = unknownError(throwable.detailedMessage())

    protected fun unknownError(message: String) = JsHandlerError(JsHandlerError.UNKNOWN, message)

    /**
     * For example unknownSegmentIdRequest("7", "download") yields code -2 and message "download:
     * unknown segment 7".
     */
    protected fun unknownSegmentIdRequest(segmentId: SegmentId, where: String) =
        JsHandlerError(JsHandlerError.UNKNOWN_SEGMENT, "$where: unknown segment $segmentId")

    protected fun abortReadError() = JsHandlerError(JsHandlerError.READ_ABORTED, "read aborted")
}

/** Handles the script's answer to a message the engine sent; the answer is of [resultClass]. */
internal abstract class BaseResolveHandler<T : Any>(val resultClass: KClass<T>) {
    abstract suspend fun doHandle(context: SendMessageContext, resolveResult: T)
}

/** A failed request, as the script reads it: {"status": "error", "code": ..., "message": ...}. */
internal class JsHandlerError(val code: Int, val message: String) : JsonRepresented {

    override fun toJson(moshi: Moshi): String {
        val buffer = Buffer()
        // use closes the writer before the buffer is read; Moshi's close fails if the object were
        // left unfinished.
        JsonWriter.of(buffer).use {
            it.beginObject()
            it.name("status").value("error")
            it.name("code").value(code.toLong())
            // abortReadError, for instance, serializes to
            // {"status":"error","code":-3,"message":"read aborted"}.
            it.name("message").value(message)
            it.endObject()
        }
        return buffer.readUtf8()
    }

    override fun toString(): String = "JsHandlerError(code=$code, message=$message)"

    companion object {
        const val UNKNOWN = -1
        const val UNKNOWN_SEGMENT = -2
        const val READ_ABORTED = -3
    }
}

/**
 * A cancellation is reported under the UNKNOWN code, with its message prefixed by "cancelled: ".
 */
internal fun CancellationException.toJsRepresentedError() =
    JsHandlerError(JsHandlerError.UNKNOWN, "cancelled: ${detailedMessage()}")
