/*
 * Resolves a waiting outgoing call: the `StatTotalResult` parsed from the JS reply is passed back
 * by resuming the context's continuation.
 */
package com.dorsaren.core.webview.handlers

import com.dorsaren.core.StatTotalResult
import com.dorsaren.core.webview.messages.SendMessageContext

internal class SegmentStatTotalsHandler :
    BaseResolveHandler<StatTotalResult>(StatTotalResult::class) {

    override suspend fun doHandle(
        context: SendMessageContext, resolveResult: StatTotalResult
    ) {
        context.continuation.resumeWith(
            Result.success(resolveResult)
        )
    }
}
