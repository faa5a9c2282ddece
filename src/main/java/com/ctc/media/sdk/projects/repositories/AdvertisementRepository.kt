/*
 * Declares the advert operations: loading the advert config, reporting a watched advert (which can
 * fail when the digest algorithm is missing), and reading the watched count.
 */
package com.ctc.media.sdk.projects.repositories

import com.ctc.media.sdk.projects.models.domain.AdvertConfig
import com.ctc.media.sdk.projects.models.domain.WatchedEvent
import java.security.NoSuchAlgorithmException

interface AdvertisementRepository {

    suspend fun getAdvertisementConfig(): AdvertConfig

    @Throws(NoSuchAlgorithmException::class)
    suspend fun sendAdvertWatchedEvent(): WatchedEvent

    suspend fun getWatchedAdvertCounter(): Int

}
