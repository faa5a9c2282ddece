package com.ctc.media.sdk.purchase

import com.ctc.media.sdk.projects.models.domain.WatchedEvent
import com.ctc.media.sdk.projects.repositories.AdvertisementRepository

interface AdvertInteractor {
    /**
     * Tells the server an advert was watched to the end; the result holds the coins it gave.
     */
    suspend fun markWatchedAdvert(): Result<WatchedEvent>
}

class AdvertInteractorImpl(
    private val advertisementRepository: AdvertisementRepository,
) : AdvertInteractor {
    override suspend fun markWatchedAdvert(): Result<WatchedEvent> =
        runCatching { advertisementRepository.sendAdvertWatchedEvent() }
}
