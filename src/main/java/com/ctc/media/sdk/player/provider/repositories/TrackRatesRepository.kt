package com.ctc.media.sdk.player.provider.repositories

import com.ctc.media.sdk.projects.datasources.TrackRateDataSource

interface TrackRatesRepository {
    /**
     * The price in coins of the rate a paid track names.
     */
    suspend fun getTrackPrice(trackRateId: Int): Int
}

class TrackRateRepositoryImpl(
    private val dataSource: TrackRateDataSource,
) : TrackRatesRepository {
    override suspend fun getTrackPrice(trackRateId: Int): Int =
        dataSource.getTrackRate(trackRateId).data.attributes.price
}
