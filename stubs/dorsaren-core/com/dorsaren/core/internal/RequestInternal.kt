// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core.internal

import android.net.Uri
import java.io.InputStream

/** A player request inside the engine: its URL and headers. */
class RequestInternal(
    val uri: Uri,
    val headers: Map<String, String>,
)

/** The engine's answer to a request: status, headers and the body stream (length -1 when unknown). */
class ResponseInternal(
    val code: Int,
    val message: String,
    val headers: Map<String, List<String>>,
    val contentLength: Long,
    val stream: InputStream,
) {
    fun close() = stream.close()
}
