/*
 * Contract for fetching a URL's body as text, or null.
 */
package com.lorveren.turms_client.network.requestHandler

import android.net.Uri

interface CommonRequestHandler {
    fun requestGET(url: Uri): String?
}
