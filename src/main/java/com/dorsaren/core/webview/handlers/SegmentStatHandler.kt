/*
 * Takes segment statistics sent from JS, turns them into a `SegmentStat` and hands it to the
 * optional configured listener on the main thread. It then replies synchronously with empty JSON.
 * With no listener, the params are not converted at all.
 */
package com.dorsaren.core.webview.handlers

import com.dorsaren.core.SegmentStat
import com.dorsaren.core.TeleportConfiguration
import com.dorsaren.core.utils.Log
import com.dorsaren.core.utils.detailedMessage
import com.dorsaren.core.webview.EmptyJson
import com.dorsaren.core.webview.messages.from_js.SegmentStatParams
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SegmentStatHandler(configuration: TeleportConfiguration) :
    BaseHandler<SegmentStatParams>(SegmentStatParams::class) {

    /**
     * Read once at construction, so the handler keeps whichever listener the configuration held at
     * that moment.
     */
    private val segmentStatListener = configuration.segmentStatListener

    override suspend fun doHandle(
        method: String, requestId: String, params: SegmentStatParams
    ): HandlerResult {
        segmentStatListener?.let {
            val segmentStat = params.toSegmentStat()
            segmentStatListener.invokeQuietly(segmentStat)
        }

        // `withContext` suspends until the main-thread call ends, so this reply follows the
        // listener. It is sent even if the listener threw.
        return syncResult(requestId, EmptyJson)
    }

    // Calls the listener on the main thread; listener failures are logged and swallowed
    private suspend fun ((SegmentStat) -> Unit).invokeQuietly(segmentStat: SegmentStat) {
        withContext(Dispatchers.Main) {
            try {
                invoke(segmentStat)
            } catch (e: Exception) {
                SentryLogcatAdapter.e(
                    "TLPRT_ANDRD",
                    "${Log.getName(Throwable())} ${e.detailedMessage()}"
                )
            }
        }
    }
}
