/*
 * Serves each request through the web view facade and falls back to the other handler when that
 * throws any `Exception`. Deliberate skips are logged at debug level and other failures at error
 * level. Exceptions from the fallback itself propagate to the caller.
 */
package com.dorsaren.core.webview

import com.dorsaren.core.http.RequestHandler
import com.dorsaren.core.internal.RequestInternal
import com.dorsaren.core.internal.ResponseInternal
import com.dorsaren.core.utils.detailedMessage
import com.dorsaren.core.utils.Log

internal class WebRequestHandler(
    private val webViewFacade: WebViewFacade,
    private val fallbackRequestHandler: RequestHandler
) : RequestHandler {
    override suspend fun handle(request: RequestInternal): ResponseInternal {
        return try {
            webViewFacade.request(request)
        } catch (e: UnprocessedRequestException) {
            Log.d(e.message.orEmpty())
            fallbackRequestHandler.handle(request)
        } catch (e: Exception) {
            Log.e(e.detailedMessage())
            fallbackRequestHandler.handle(request)
        }
    }

    override fun release() {
        // Only the web view facade is released here; the fallback handler is not.
        webViewFacade.release()
    }
}
