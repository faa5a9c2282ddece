package com.dorsaren.core.webview

import com.dorsaren.core.SegmentId
import com.dorsaren.core.internal.RequestInternal
import com.dorsaren.core.webview.segment_buffer.SegmentBuffer

/** The segment requests in flight between the player, the script and the loaders. */
internal interface RequestsController {
    fun put(holder: SegmentRequestHolder)
    fun getRequestHeaders(segmentId: SegmentId): Map<String, String>
    fun getRequestBuffer(segmentId: SegmentId): SegmentBuffer?
    fun get(segmentId: SegmentId): SegmentRequestHolder?
    fun contains(segmentId: SegmentId): Boolean

    /** The script is done with the segment. */
    fun onSegmentClose(segmentId: SegmentId)

    /** The player closed the segment's stream, having read all of it or not. */
    fun onPlayerStreamClose(segmentId: SegmentId, isFullyRead: Boolean)
    fun clear()

    /** Whether a new request should skip the script and go to the CDN directly. */
    fun shouldBypassRequest(request: RequestInternal): Boolean
    fun requestsCount(): Int
}

/**
 * One segment request: the player's request and the buffer its bytes arrive in. It can go once
 * both the script and the player have closed it.
 */
internal class SegmentRequestHolder(
    val segmentId: SegmentId,
    val requestInternal: RequestInternal,
    val segmentBuffer: SegmentBuffer,
) {
    @Volatile
    var isPlayerClosed = false
        private set

    @Volatile
    var isJsClosed = false
        private set

    fun onJsClose() {
        isJsClosed = true
    }

    fun onPlayerClose() {
        isPlayerClosed = true
    }

    fun canRemove(): Boolean = isJsClosed && isPlayerClosed
}

/**
 * The engine's remote settings that the requests controller reads: from how many segment streams
 * open at once a new request goes to the CDN directly.
 */
internal data class RemoteConfig(val bypassThreshold: Int)

/** The player stopped reading a segment before its end. */
internal fun interface OnAbortSegmentListener {
    fun onAbortSegment(segmentId: SegmentId)
}

/** The request is not for the script to serve; the fallback handler answers it. */
internal class UnprocessedRequestException : Exception {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause.message, cause)
}
