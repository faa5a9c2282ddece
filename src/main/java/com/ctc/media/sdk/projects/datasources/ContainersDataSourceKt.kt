/*
 * Defines the StoriesNetwork GET request for the containers of one screen type, returning a
 * NetworkModelDto list of ContainerDto after getOrThrow.
 */
@file:JvmName("ContainersDataSourceKt")

package com.ctc.media.sdk.projects.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.network.resources.StoriesResponse
import com.ctc.media.sdk.projects.models.dto.containers.models.ContainerDto
import com.ctc.media.sdk.projects.models.dto.containers.models.ScreenType

import io.ktor.http.HttpMethod

import kotlinx.serialization.builtins.ListSerializer

/**
 * The path segment is type.toString() from the string template; nextPageToken is sent as
 * page_token, and the response list is decoded with ListSerializer over ContainerDto.
 */
internal suspend fun StoriesNetwork.getContainerByType(
        type: ScreenType,
        nextPageToken: String?
): StoriesResponse<NetworkModelDto<List<ContainerDto>>> = StoriesOperation(
    this,
    HttpMethod.Get,
    "private/v1/screens/$type/containers",
    parameters = mapOf(Pair("page_token", nextPageToken)),
    responseSerializer = { NetworkModelDto.serializer(ListSerializer(ContainerDto.serializer())) }
).run().getOrThrow()
