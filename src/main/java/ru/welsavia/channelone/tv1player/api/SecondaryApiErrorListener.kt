package ru.welsavia.channelone.tv1player.api

/**
 * Errors of the APIs after the remote config (streams, EPG, orbits): tracked, not fatal.
 */
interface SecondaryApiErrorListener {
    fun onParseResponseError(apiUrl: String?, t: Throwable?)
    fun onRequestHttpErrorCode(httpErrorCode: Int, apiUrl: String?, t: Throwable?)
}
