/*
 * Keeps the segment request holders in a small list and looks them up by segment id for the
 * header, buffer and membership queries. A holder is dropped only when it reports `canRemove`
 * after a JavaScript-side or player-side close. A player close that is not fully read also
 * notifies the abort listener. Every public method is `@Synchronized` on this instance, so
 * lookups, removals and the bypass count see one consistent list.
 */
package com.dorsaren.core.webview

import com.dorsaren.core.SegmentId
import com.dorsaren.core.internal.RequestInternal
import com.dorsaren.core.webview.segment_buffer.SegmentBuffer

import kotlin.collections.emptyMap

/**
 * Controller, managing list of current [SegmentRequestHolder] and handling
 * segment lifecycle
 */
internal class RequestsControllerImpl(
    private val remoteConfig: RemoteConfig,
    private val onAbortSegmentListener: OnAbortSegmentListener
) : RequestsController {

    /**
     * Lookups scan linearly and return the first holder with a matching id, so a second holder put
     * with the same id is never found while the first remains.
     */
    private val requests = ArrayList<SegmentRequestHolder>(4)

    @Synchronized
    override fun put(holder: SegmentRequestHolder) {
        requests.add(holder)
    }

    @Synchronized
    override fun getRequestHeaders(segmentId: SegmentId): Map<String, String> {
        return getRequestHolderBySegmentId(segmentId)
            ?.requestInternal
            ?.headers
            ?: emptyMap()
    }

    @Synchronized
    override fun getRequestBuffer(segmentId: SegmentId): SegmentBuffer? {
        return getRequestHolderBySegmentId(segmentId)
            ?.segmentBuffer
    }

    @Synchronized
    override fun get(segmentId: SegmentId): SegmentRequestHolder? {
        return getRequestHolderBySegmentId(segmentId)
    }

    @Synchronized
    override fun contains(segmentId: SegmentId): Boolean {
        return getRequestHolderBySegmentId(segmentId) != null
    }

    @Synchronized
    override fun onSegmentClose(segmentId: SegmentId) {
        val requestHolder = getRequestHolderBySegmentId(segmentId) ?: return
        // The close is recorded on the holder even when it stays listed; `canRemove` decides
        // whether this call also removes it.
        requestHolder.onJsClose()

        if (requestHolder.canRemove()) {
            requests.remove(requestHolder)
        }
    }

    @Synchronized
    override fun onPlayerStreamClose(
        segmentId: SegmentId,
        isFullyRead: Boolean
    ) {
        val requestHolder = getRequestHolderBySegmentId(segmentId) ?: return
        requestHolder.onPlayerClose()

        if (requestHolder.canRemove()) {
            requests.remove(requestHolder)
        }
        // The abort listener is notified whether or not the holder was removed, but only when the
        // player did not read the whole stream.
        if (!isFullyRead) {
            onAbortSegmentListener.onAbortSegment(segmentId)
        }
    }

    @Synchronized
    override fun clear() {
        // Every buffer is closed before the list is emptied, so holders still open on either side
        // lose their data here.
        requests.forEach {
            it.segmentBuffer.close()
        }
        requests.clear()
    }

    @Synchronized
    override fun shouldBypassRequest(
        request: RequestInternal
    ): Boolean {
        // Only holders whose player stream is still open count. With a threshold of 3 and three
        // such holders, the result is true; holders kept only for the JavaScript side do not
        // count.
        val requestsWithOpenPlayerStream = requests.count {
            !it.isPlayerClosed
        }
        return requestsWithOpenPlayerStream >= remoteConfig.bypassThreshold
    }

    @Synchronized
    override fun requestsCount(): Int {
        return requests.count()
    }

    /**
     * This lookup has no lock of its own and is called only from the synchronized methods above.
     */
    private fun getRequestHolderBySegmentId(segmentId: SegmentId): SegmentRequestHolder? {
        return requests.find {
            it.segmentId == segmentId
        }
    }
}
