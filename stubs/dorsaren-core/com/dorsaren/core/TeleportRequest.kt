// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

import android.net.Uri

/**
 * A segment or playlist request handed to the engine.
 */
class TeleportRequest(
    val url: Uri,
    val httpMethod: HttpMethod,
    val headers: Map<String, String>,
) {
    sealed class HttpMethod {
        object Get : HttpMethod()
        object Head : HttpMethod()
        class Post(val body: ByteArray) : HttpMethod()
    }
}
