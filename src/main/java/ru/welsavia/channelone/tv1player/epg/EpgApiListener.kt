/*
 * Reports EPG failures, either an HTTP error code or an unparsable response, with the request URL.
 */
package ru.welsavia.channelone.tv1player.epg

interface EpgApiListener {
    fun onEpgApiRequestHttpErrorCode(httpErrorCode: Int, apiUrl: String, e: Throwable?)
    fun onEpgApiParseResponseError(apiUrl: String, e: Throwable?)
}
