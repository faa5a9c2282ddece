// Stand-in for the p2p engine com.dorsaren.core (absent from the tree). There are no peers here:
// every request is fetched over plain HTTP from the CDN, and each accepted segment is reported
// to the configuration's listener as a CDN delivery.
package com.dorsaren.core

import android.content.Context
import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL

class TeleportApi(context: Context, private val configuration: TeleportConfiguration) {

    @Volatile
    private var peeringMode: PeeringMode = PeeringMode.OFF

    @Volatile
    private var released = false

    init {
        configuration.teleportConfiguredListener()
    }

    fun setPeeringMode(mode: PeeringMode) {
        peeringMode = mode
    }

    /** The player reports a rebuffering; without peers there is nothing to adjust. */
    fun buffering() = Unit

    fun release() {
        released = true
    }

    /**
     * Opens the request over HTTP and returns the answer's status, headers and body stream.
     */
    fun execute(request: TeleportRequest): TeleportResponse {
        check(!released) { "TeleportApi is released" }
        val connection = URL(request.url.toString()).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = true
        request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        when (val method = request.httpMethod) {
            TeleportRequest.HttpMethod.Get -> connection.requestMethod = "GET"
            TeleportRequest.HttpMethod.Head -> connection.requestMethod = "HEAD"
            is TeleportRequest.HttpMethod.Post -> {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(method.body) }
            }
        }
        val code = connection.responseCode
        val stream = (if (code in 200..299) connection.inputStream else connection.errorStream)
            ?: java.io.ByteArrayInputStream(ByteArray(0))
        val length = connection.contentLengthLong
        if (code in 200..299 && configuration.segmentAcceptor(request.url)) {
            configuration.segmentStatListener(
                SegmentStat(SegmentStat.Result(SegmentSource.CDN, request.url.host.orEmpty(), maxOf(length, 0L)))
            )
        }
        val headers = connection.headerFields.filterKeys { it != null }.mapValues { it.value.toList() }
        return TeleportResponse(
            code = code,
            message = connection.responseMessage.orEmpty(),
            contentLength = if (length in 0..Int.MAX_VALUE.toLong()) length.toInt() else -1,
            stream = stream,
            uri = Uri.parse(connection.url.toString()),
            headers = headers,
            onClose = { connection.disconnect() },
        )
    }
}
