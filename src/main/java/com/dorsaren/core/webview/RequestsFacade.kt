/*
 * Routes web view requests through the JavaScript messaging layer. For a segment, the
 * configuration functions resolve type, quality and source from the URI. A CDN source, the
 * controller's bypass decision or any messaging failure ends in `UnprocessedRequestException`,
 * which tells the caller to handle the request another way. Manifests are announced by message and
 * then loaded through the manifest loader.
 */
package com.dorsaren.core.webview

import android.net.Uri

import com.dorsaren.core.SegmentQuality
import com.dorsaren.core.SegmentSource
import com.dorsaren.core.SegmentType
import com.dorsaren.core.TeleportConfiguration
import com.dorsaren.core.internal.RequestInternal
import com.dorsaren.core.internal.ResponseInternal
import com.dorsaren.core.webview.messages.MessagesFacade

internal class RequestsFacade(
    private val messagesFacade: MessagesFacade,
    private val manifestLoader: ManifestLoader,
    private val requestsController: RequestsController,
    configuration: TeleportConfiguration
) {
    private val segmentTypeGetter: (Uri) -> SegmentType = configuration.segmentTypeGetter
    private val segmentResolver: (Uri, SegmentType, SegmentQuality) -> SegmentSource = configuration.segmentResolver
    private val qualityGetter: (Uri) -> SegmentQuality = configuration.qualityGetter

    suspend fun requestSegment(request: RequestInternal): ResponseInternal {
        val uri = request.uri
        val type = segmentTypeGetter(uri)
        val quality = qualityGetter(uri)

        val segmentSource = segmentResolver(uri, type, quality)

        // The CDN check runs before the bypass check, so CDN segments never produce a bypass
        // message.
        if (segmentSource == SegmentSource.CDN) {
            throw UnprocessedRequestException("Source for segment is CDN")
        }

        if (requestsController.shouldBypassRequest(request)) {
            // The page is told about the bypass before the exception is thrown, so it learns of
            // segments it will not receive.
            messagesFacade.sendBypassMessage(uri)
            throw UnprocessedRequestException("Sdk skip download payload from native")
        } else {
            try {
                return messagesFacade.sendRequestSegmentMessage(
                    request,
                    type,
                    quality
                )
            } catch (e: Exception) {
                // Wrapping every failure makes it look like a deliberate skip to callers that fall
                // back on `UnprocessedRequestException`.
                throw UnprocessedRequestException(e)
            }
        }
    }

    suspend fun requestManifest(requestInternal: RequestInternal): ResponseInternal {
        val uri = requestInternal.uri
        // The message is sent before loading, so it has already gone out even if `loadManifest`
        // then throws.
        messagesFacade.sendManifestMessage(uri)
        return manifestLoader.loadManifest(requestInternal)
    }

    fun release() {
        // Releasing clears the controller, which closes every held segment buffer.
        requestsController.clear()
    }
}
