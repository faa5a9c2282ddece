/*
 * Fetches one track rate by id over GET, following the same StoriesOperation pattern as the season
 * and track calls.
 */
package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.auth.repository.UnitSerializer
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.network.resources.StoriesResponse
import com.ctc.media.sdk.player.TrackRateDto
import io.ktor.http.HttpMethod

/**
 * The path uses the rates segment rather than tracks, and the body decodes to a single
 * TrackRateDto.
 */
internal suspend fun StoriesNetwork.getTrackRate(
    trackRateId: Int,
): StoriesResponse<NetworkModelDto<TrackRateDto>> = StoriesOperation(
    this,
    HttpMethod.Get,
    "private/v1/rates/$trackRateId",
    requestSerializer = { UnitSerializer },
    responseSerializer = { NetworkModelDto.serializer(TrackRateDto.serializer()) },
).run().getOrThrow()
