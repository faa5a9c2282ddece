/*
 * Finishes a pending outgoing call by resuming its stored continuation with the `StatDetails`
 * resolved from the JS reply.
 */
package com.dorsaren.core.webview.handlers

import com.dorsaren.core.StatDetails
import com.dorsaren.core.webview.messages.SendMessageContext

internal class SegmentStatDetailsHandler :
    BaseResolveHandler<StatDetails>(StatDetails::class) {

    override suspend fun doHandle(
        context: SendMessageContext, resolveResult: StatDetails
    ) {
        context.continuation.resumeWith(
            Result.success(resolveResult)
        )
    }
}
