/*
 * Closed set of results from classifying a deeplink string. navigate handles every case in one
 * exhaustive when.
 */
package com.eltedor.domashniy.navigation

import android.net.Uri

sealed class LinkType {
    data object Invalid : LinkType()

    data class External(val url: String) : LinkType()

    data class InternalWeb(val url: String) : LinkType()

    data class DeepLink(
        val uri: Uri,
        val type: LinkTypeParam,
    ) : LinkType()
}
