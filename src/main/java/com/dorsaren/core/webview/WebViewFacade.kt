package com.dorsaren.core.webview

import com.dorsaren.core.TeleportConfiguration
import com.dorsaren.core.internal.RequestInternal
import com.dorsaren.core.internal.ResponseInternal

/**
 * The player's requests as the script-driven engine serves them: segments (what the
 * configuration's acceptor takes) through the script, everything else as a manifest.
 */
internal class WebViewFacade(
    private val requestsFacade: RequestsFacade,
    configuration: TeleportConfiguration,
) {
    private val segmentAcceptor = configuration.segmentAcceptor

    suspend fun request(request: RequestInternal): ResponseInternal =
        if (segmentAcceptor(request.uri)) requestsFacade.requestSegment(request)
        else requestsFacade.requestManifest(request)

    fun release() = requestsFacade.release()
}

/** The JavaScript interface the script posts its messages through. */
internal class JavaScriptBridge(private val onMessage: (String) -> Unit) {
    @android.webkit.JavascriptInterface
    fun postMessage(message: String) = onMessage(message)
}
