// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core.http

import com.dorsaren.core.internal.RequestInternal
import com.dorsaren.core.internal.ResponseInternal

/** Answers the player's requests. */
interface RequestHandler {
    suspend fun handle(request: RequestInternal): ResponseInternal
    fun release()
}
