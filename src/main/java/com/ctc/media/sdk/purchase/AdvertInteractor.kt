package com.ctc.media.sdk.purchase

import com.ctc.media.sdk.projects.models.domain.AdvertConfig
import com.ctc.media.sdk.projects.models.domain.WatchedEvent
import com.ctc.media.sdk.projects.repositories.AdvertisementRepository

interface AdvertInteractor {
    /**
     * The advert to show, its address completed with the device's parameters.
     */
    suspend fun getAdvertConfig(): Result<AdvertConfig>

    /**
     * Tells the server an advert was watched to the end; the result holds the coins it gave.
     */
    suspend fun markWatchedAdvert(): Result<WatchedEvent>
}

class AdvertInteractorImpl(
    private val advertisementRepository: AdvertisementRepository,
) : AdvertInteractor {
    override suspend fun getAdvertConfig(): Result<AdvertConfig> =
        runCatching { advertisementRepository.getAdvertisementConfig() }

    override suspend fun markWatchedAdvert(): Result<WatchedEvent> =
        runCatching { advertisementRepository.sendAdvertWatchedEvent() }
}
