/*
 * Defines a contract to fetch a media-tag configuration and to send view events, plus a shared
 * request-delay constant.
 */
package com.eltedor.domashniy_analytics.dorrara

import net.dorrara.mediatagsdk.MediatagConfiguration
import net.dorrara.mediatagsdk.MediatagEvent

interface DorraRaService {
    /**
     * Suspends, so it must be called from a coroutine, and callers must handle a null result.
     */
    suspend fun getConfiguration() : MediatagConfiguration?
    fun sendEventSafely(
        morpheusTrackId: String,
        eventTimestamp: Long,
        type: MediatagEvent.ViewTypes,
    )
    companion object {
        /**
         * Ten minutes, in milliseconds.
         */
        const val DORRARA_REQUEST_DELAY = 600_000L
    }
}
