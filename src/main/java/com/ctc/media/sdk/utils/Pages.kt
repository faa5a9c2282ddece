package com.ctc.media.sdk.utils

import com.ctc.media.sdk.models.NetworkModelDto

/**
 * Reads pages from the first one on, each with the token the previous page gave, until a page
 * gives none.
 */
suspend fun <T> readAllPages(loadPage: suspend (pageToken: String?) -> NetworkModelDto<List<T>>): List<T> {
    val items = mutableListOf<T>()
    var token: String? = null
    do {
        val page = loadPage(token)
        items += page.data
        token = page.meta?.nextPageToken
    } while (token != null)
    return items
}
