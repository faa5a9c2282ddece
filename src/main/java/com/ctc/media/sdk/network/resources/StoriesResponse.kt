package com.ctc.media.sdk.network.resources

/**
 * A decoded response: the body as value and the HTTP status it came with.
 */
data class StoriesResponse<T>(
    val value: T,
    val httpStatusCode: Int,
)
