/*
 * Track GET endpoints built on the same StoriesOperation pattern as the season calls. Each runs
 * one request and unwraps it with getOrThrow, returning a response wrapped in NetworkModelDto.
 */
package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.auth.repository.UnitSerializer
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.network.resources.StoriesResponse
import com.ctc.media.sdk.projects.models.dto.TrackDto
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.ListSerializer

/**
 * Paging works like getSeasons: nextPageToken goes under page_token unchanged. The list is keyed
 * by seasonId, not projectId.
 */
internal suspend fun StoriesNetwork.getTracks(
    seasonId: Int,
    nextPageToken: String?,
): StoriesResponse<NetworkModelDto<List<TrackDto>>> = StoriesOperation(
    this,
    HttpMethod.Get,
    "private/v1/seasons/$seasonId/tracks",
    mapOf("page_token" to nextPageToken),
    requestSerializer = { UnitSerializer },
    responseSerializer = { NetworkModelDto.serializer(ListSerializer(TrackDto.serializer())) },
).run().getOrThrow()

/**
 * Looks up a single item, and the body decodes to one TrackDto.
 */
internal suspend fun StoriesNetwork.getTrack(
    trackId: Int,
): StoriesResponse<NetworkModelDto<TrackDto>> = StoriesOperation(
    this,
    HttpMethod.Get,
    "private/v1/tracks/$trackId",
    requestSerializer = { UnitSerializer },
    responseSerializer = { NetworkModelDto.serializer(TrackDto.serializer()) },
).run().getOrThrow()

/**
 * Keyed by projectId rather than trackId. The path alone picks the track, with no query
 * parameters, and the body decodes to one TrackDto.
 */
internal suspend fun StoriesNetwork.getPreviousTrack(
    projectId: Int,
): StoriesResponse<NetworkModelDto<TrackDto>> =
    StoriesOperation(
        this,
        HttpMethod.Get,
        "private/v1/projects/$projectId/tracks/first-available-for-purchase",
        requestSerializer = { UnitSerializer },
        responseSerializer = { NetworkModelDto.serializer(TrackDto.serializer()) },
    ).run().getOrThrow()
