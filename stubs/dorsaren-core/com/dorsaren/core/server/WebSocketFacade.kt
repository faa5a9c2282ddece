// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core.server

import com.dorsaren.core.SegmentId
import okhttp3.WebSocket
import okio.BufferedSource

/**
 * The script's web-socket connections to the engine: segment bytes go over them instead of as
 * base64 text. A segment is sent as a text frame with its id, then one binary frame with its bytes.
 */
class WebSocketFacade {
    private val connections = mutableListOf<WebSocket>()

    @Synchronized
    fun addConnection(webSocket: WebSocket) {
        connections += webSocket
    }

    @Synchronized
    fun removeConnection(webSocket: WebSocket) {
        connections -= webSocket
    }

    @Synchronized
    fun hasConnections(): Boolean = connections.isNotEmpty()

    fun sendSegment(segmentId: SegmentId, source: BufferedSource) {
        val bytes = source.readByteString()
        val targets = synchronized(this) { connections.toList() }
        targets.forEach {
            it.send(segmentId)
            it.send(bytes)
        }
    }
}
