/*
 * Exposes season GET endpoints as suspend extensions on StoriesNetwork. Each one builds a
 * StoriesOperation from a path, a query and serializer factories, runs it, and unwraps the result
 * with getOrThrow.
 */
package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.auth.repository.UnitSerializer
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.network.resources.StoriesResponse
import com.ctc.media.sdk.projects.models.dto.SeasonDto
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.ListSerializer

/**
 * nextPageToken is sent under the page_token key exactly as given, including when it is null, and
 * the body decodes to a list of SeasonDto.
 */
internal suspend fun StoriesNetwork.getSeasons(
    projectId: Int,
    nextPageToken: String?,
): StoriesResponse<NetworkModelDto<List<SeasonDto>>> = StoriesOperation(
    this,
    HttpMethod.Get,
    "private/v1/projects/$projectId/seasons",
    mapOf("page_token" to nextPageToken),
    requestSerializer = { UnitSerializer },
    responseSerializer = { NetworkModelDto.serializer(ListSerializer(SeasonDto.serializer())) },
).run().getOrThrow()

/**
 * There is no query map, so this call does no paging, and the body decodes to a single SeasonDto.
 */
internal suspend fun StoriesNetwork.getSeason(
    seasonId: Int,
): StoriesResponse<NetworkModelDto<SeasonDto>> = StoriesOperation(
    this,
    HttpMethod.Get,
    "private/v1/seasons/$seasonId",
    requestSerializer = { UnitSerializer },
    responseSerializer = { NetworkModelDto.serializer(SeasonDto.serializer()) },
).run().getOrThrow()
