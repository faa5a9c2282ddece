/*
 * Lists the ids of bought tracks by reading every page of the account's purchases, and buys a
 * track by id. Duplicate ids collapse in the returned set.
 */
package com.ctc.media.sdk.purchase

import com.ctc.media.sdk.projects.datasources.UserAccountDataSource
import com.ctc.media.sdk.utils.readAllPages

interface UserAccountPurchasedTrackRepository {
    /**
     * Ids of every track the user bought.
     */
    suspend fun getPurchasedTrackIds(): Set<Int>

    suspend fun purchaseTrack(trackId: Int)
}

class UserAccountPurchasedTrackRepositoryImpl(
    private val dataSource: UserAccountDataSource,
) : UserAccountPurchasedTrackRepository {
    override suspend fun getPurchasedTrackIds(): Set<Int> =
        readAllPages { dataSource.getPurchasedTracks(it) }.map { it.attributes.trackId }.toSet()

    /**
     * Returns whatever the data source returns, and a failure is not caught here.
     */
    override suspend fun purchaseTrack(trackId: Int) = dataSource.purchaseTrack(trackId)
}
