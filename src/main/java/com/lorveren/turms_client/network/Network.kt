/*
 * Builds the counter-watching URL from a host and a service group id, chooses a request handler by
 * host, and decodes the body that handler returns. The flow runs from Uri building through the
 * handler's requestGET to JsonParser.parse.
 */
package com.lorveren.turms_client.network

import android.net.Uri
import com.lorveren.turms_client.models.TurmsResponse
import com.lorveren.turms_client.network.requestHandler.CommonRequestHandler
import com.lorveren.turms_client.network.requestHandler.DummyRequestHandler
import com.lorveren.turms_client.network.requestHandler.RequestHandler

class Network {

    fun get(host: String, serviceGroupId: String): TurmsResponse? {
        // Test hosts are served canned data instead of a real request
        val handler: CommonRequestHandler =
            if (host.contains("http://counter-test.example")) DummyRequestHandler else RequestHandler
        val hostUri = Uri.parse(host)
        val builder = Uri.Builder()
        builder.scheme(hostUri.scheme)
        builder.encodedAuthority(hostUri.encodedAuthority)
        builder.appendPath(hostUri.path)
        // Segments follow the host path in this order: dorrara/counter/app/watching, then
        // ?service_group_id=<serviceGroupId>.
        builder.appendPath(PATH_MEDIA_SCOPE)
        builder.appendPath(PATH_COUNTER)
        builder.appendPath(PATH_APP)
        builder.appendPath(PATH_WATCHING)
        // For serviceGroupId "42" this adds ?service_group_id=42, and the builder percent-encodes
        // the value.
        builder.appendQueryParameter(PATH_QUERY, serviceGroupId)
        val uri = builder.build()
        val json = handler.requestGET(uri)
        // A null body gives null, but a body that fails to decode throws instead.
        return json?.let { JsonParser.parse(it) }
    }

    companion object {
        private const val PATH_COUNTER = "counter"
        private const val PATH_WATCHING = "watching"
        private const val PATH_APP = "app"
        private const val PATH_MEDIA_SCOPE = "dorrara"

        private const val PATH_QUERY = "service_group_id"
    }
}
