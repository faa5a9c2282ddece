// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

import android.net.Uri
import java.io.InputStream

/**
 * The engine's answer: status, body stream (contentLength -1 when unknown) and headers.
 */
class TeleportResponse(
    val code: Int,
    val message: String,
    val contentLength: Int,
    val stream: InputStream,
    val uri: Uri?,
    val headers: Map<String, List<String>>,
    private val onClose: () -> Unit,
) {
    fun close() {
        stream.close()
        onClose()
    }
}
