/*
 * Thin network-backed sources for seasons, tracks, track rates and the user's coin account. Each
 * method is one StoriesNetwork call, and the implementations add no caching or mapping. They
 * return the call's value as it comes, so errors and page tokens are the network layer's concern.
 * Paged lists take nextPageToken and pass it on unchanged.
 */
package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.player.TrackRateDto
import com.ctc.media.sdk.projects.models.dto.PurchasedTrackDto
import com.ctc.media.sdk.projects.models.dto.SeasonDto
import com.ctc.media.sdk.projects.models.dto.TrackDto
import com.ctc.media.sdk.projects.models.dto.UserAccountDto

interface SeasonDataSource {
    suspend fun getSeasons(projectId: Int, nextPageToken: String?): NetworkModelDto<List<SeasonDto>>

    suspend fun getSeason(seasonId: Int): NetworkModelDto<SeasonDto>
}

class SeasonDataSourceImpl(private val storiesNetwork: StoriesNetwork) : SeasonDataSource {
    override suspend fun getSeasons(projectId: Int, nextPageToken: String?) =
        storiesNetwork.getSeasons(projectId, nextPageToken).value

    override suspend fun getSeason(seasonId: Int) = storiesNetwork.getSeason(seasonId).value
}

interface TrackDataSource {
    suspend fun getTracks(seasonId: Int, nextPageToken: String?): NetworkModelDto<List<TrackDto>>

    suspend fun getTrack(trackId: Int): NetworkModelDto<TrackDto>

    /**
     * The project's first track that is not bought yet.
     */
    suspend fun getFirstTrackForPurchase(projectId: Int): NetworkModelDto<TrackDto>
}

class TrackDataSourceImpl(private val storiesNetwork: StoriesNetwork) : TrackDataSource {
    override suspend fun getTracks(seasonId: Int, nextPageToken: String?) =
        storiesNetwork.getTracks(seasonId, nextPageToken).value

    override suspend fun getTrack(trackId: Int) = storiesNetwork.getTrack(trackId).value

    /**
     * Delegates to storiesNetwork.getPreviousTrack with the project id and returns that result as
     * the track to purchase.
     */
    override suspend fun getFirstTrackForPurchase(projectId: Int) = storiesNetwork.getPreviousTrack(projectId).value
}

interface TrackRateDataSource {
    suspend fun getTrackRate(trackRateId: Int): NetworkModelDto<TrackRateDto>
}

class NetworkTrackRatesDataSource(private val storiesNetwork: StoriesNetwork) : TrackRateDataSource {
    override suspend fun getTrackRate(trackRateId: Int) = storiesNetwork.getTrackRate(trackRateId).value
}

interface UserAccountDataSource {
    suspend fun getUserAccount(): NetworkModelDto<UserAccountDto>

    suspend fun getPurchasedTracks(nextPageToken: String?): NetworkModelDto<List<PurchasedTrackDto>>

    suspend fun purchaseTrack(trackId: Int)
}

class NetworkUserAccountDataSource(private val storiesNetwork: StoriesNetwork) : UserAccountDataSource {
    /**
     * Passes null as the single argument of getUserAccounts and returns one account model.
     */
    override suspend fun getUserAccount() = storiesNetwork.getUserAccounts(null).value

    override suspend fun getPurchasedTracks(nextPageToken: String?) =
        storiesNetwork.getUserPurchasedTrack(nextPageToken).value

    /**
     * The id travels in a PurchaseTrackRequest body serialized as track_id. The response is
     * dropped and nothing is returned, so a caller that needs the new balance or purchased list
     * must fetch it again.
     */
    override suspend fun purchaseTrack(trackId: Int) {
        storiesNetwork.purchaseTrack(PurchaseTrackRequest(trackId))
    }
}
