/*
 * Loads seasons and tracks for the project screens. The list methods pass a page loader to
 * readAllPages and map the combined items afterwards, so a caller gets the whole list from one
 * suspend call. The single-item methods unwrap the response envelope's data and map it to the
 * domain model.
 */
package com.ctc.media.sdk.projects.repositories

import com.ctc.media.sdk.projects.datasources.SeasonDataSource
import com.ctc.media.sdk.projects.datasources.TrackDataSource
import com.ctc.media.sdk.projects.mappers.toDomain
import com.ctc.media.sdk.projects.models.domain.Season
import com.ctc.media.sdk.projects.models.domain.Track
import com.ctc.media.sdk.utils.readAllPages

interface SeasonsRepository {
    /**
     * Every page of the project's seasons, in the server's order.
     */
    suspend fun getSeasons(projectId: Int): List<Season>

    suspend fun getSeason(seasonId: Int): Season
}

class SeasonRepositoryImpl(
    private val dataSource: SeasonDataSource,
) : SeasonsRepository {
    /**
     * The lambda receives the page token from readAllPages and forwards it with the project id.
     * Mapping to Season runs once on the combined list.
     */
    override suspend fun getSeasons(projectId: Int): List<Season> =
        readAllPages { dataSource.getSeasons(projectId, it) }.map { it.toDomain() }

    override suspend fun getSeason(seasonId: Int): Season = dataSource.getSeason(seasonId).data.toDomain()
}

interface TracksRepository {
    /**
     * Every page of the season's tracks, in the server's order.
     */
    suspend fun getTracks(seasonId: Int): List<Track>

    suspend fun getTrack(trackId: Int): Track

    suspend fun getFirstTrackForPurchase(projectId: Int): Track
}

class TrackRepositoryImpl(
    private val dataSource: TrackDataSource,
) : TracksRepository {
    /**
     * Same paging pattern as getSeasons, keyed by season id.
     */
    override suspend fun getTracks(seasonId: Int): List<Track> =
        readAllPages { dataSource.getTracks(seasonId, it) }.map { it.toDomain() }

    override suspend fun getTrack(trackId: Int): Track = dataSource.getTrack(trackId).data.toDomain()

    /**
     * A separate data source call keyed by project id rather than track id. Its result maps the
     * same way as getTrack.
     */
    override suspend fun getFirstTrackForPurchase(projectId: Int): Track =
        dataSource.getFirstTrackForPurchase(projectId).data.toDomain()
}
