/*
 * Defines the StoriesNetwork GET request for a container's tiles, decoding the response as a
 * NetworkModelDto holding a list of ContainerTileContentDto.
 */
@file:JvmName("ContainerTilesDataSourceKt")

package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.network.resources.StoriesResponse
import com.ctc.media.sdk.projects.models.dto.containers.models.ContainerTileContentDto

import io.ktor.http.HttpMethod

import kotlinx.serialization.builtins.ListSerializer

/**
 * containerId becomes a path segment, so 7 gives "private/v1/containers/7/tiles"; nextPageToken
 * goes out as the page_token query parameter. No requestSerializer is passed, so
 * StoriesOperation's default applies.
 */
internal suspend fun StoriesNetwork.getContainerTiles(
        containerId: Int,
        nextPageToken: String?
): StoriesResponse<NetworkModelDto<List<ContainerTileContentDto>>> = StoriesOperation(
    this,
    HttpMethod.Get,
    "private/v1/containers/$containerId/tiles",
    parameters = mapOf(Pair("page_token", nextPageToken)),
    responseSerializer = { NetworkModelDto.serializer(ListSerializer(ContainerTileContentDto.serializer())) }
).run().getOrThrow()
