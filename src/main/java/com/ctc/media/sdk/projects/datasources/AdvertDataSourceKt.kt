/*
 * Builds advert requests on StoriesNetwork as StoriesOperation instances, each with an HTTP
 * method, a relative path and serializers for the request body and the NetworkModelDto-wrapped
 * response. Each function runs its operation and calls getOrThrow, so a failed call surfaces as an
 * exception rather than a returned failure. AdvertDataSourceIml then takes the value out of the
 * resulting StoriesResponse.
 */
@file:JvmName("AdvertDataSourceKt")

package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.auth.repository.UnitSerializer
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.network.resources.StoriesResponse
import com.ctc.media.sdk.projects.models.dto.AdvertConfigDto
import com.ctc.media.sdk.projects.models.dto.AdvertCounterDto
import com.ctc.media.sdk.projects.models.dto.EventWatchedDto

import io.ktor.http.HttpMethod

/**
 * Only POST call here; the signature is sent in a WatchAdvertRequest body, encoded with that
 * type's serializer.
 */
internal suspend fun StoriesNetwork.sendAdvertWatchedEvent(signature: String?): StoriesResponse<NetworkModelDto<EventWatchedDto>> = StoriesOperation(
    this,
    HttpMethod.Post,
    "private/v1/advertisements/event-watched",
    body = WatchAdvertRequest(signature),
    requestSerializer = { WatchAdvertRequest.serializer() },
    responseSerializer = { NetworkModelDto.serializer(EventWatchedDto.serializer()) }
).run().getOrThrow()

/**
 * GET with no body, so UnitSerializer is passed as the request serializer.
 */
internal suspend fun StoriesNetwork.getViewedAdvertCounter(): StoriesResponse<NetworkModelDto<AdvertCounterDto>> = StoriesOperation(
    this,
    HttpMethod.Get,
    "private/v1/advertisements/counter",
    requestSerializer = { UnitSerializer },
    responseSerializer = { NetworkModelDto.serializer(AdvertCounterDto.serializer()) }
).run().getOrThrow()

/**
 * The provider is interpolated into the path unchanged, e.g. "adfox" gives
 * "private/v1/advertisements/adfox".
 */
internal suspend fun StoriesNetwork.getAdvertConfig(advertProvider: String): StoriesResponse<NetworkModelDto<AdvertConfigDto>> = StoriesOperation(
    this,
    HttpMethod.Get,
    "private/v1/advertisements/$advertProvider",
    requestSerializer = { UnitSerializer },
    responseSerializer = { NetworkModelDto.serializer(AdvertConfigDto.serializer()) }
).run().getOrThrow()
