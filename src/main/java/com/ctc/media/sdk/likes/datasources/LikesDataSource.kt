/*
 * Talks to the likes endpoints of the SDK's server. A paged GET returns liked tracks, and a POST
 * or DELETE on a track's path adds or removes its like.
 */
package com.ctc.media.sdk.likes.datasources

import com.ctc.media.sdk.likes.models.LikedTrackDto
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

interface LikesDataSource {
    suspend fun getLikedTracks(nextPageToken: String?): NetworkModelDto<List<LikedTrackDto>>

    suspend fun like(trackId: Int)

    suspend fun unlike(trackId: Int)
}

class NetworkLikesDataSource(
    private val storiesNetwork: StoriesNetwork,
) : LikesDataSource {

    /**
     * The page token goes out as page_token, and the envelope's meta holds the next one.
     * getOrThrow rethrows any failure.
     */
    override suspend fun getLikedTracks(nextPageToken: String?): NetworkModelDto<List<LikedTrackDto>> =
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Get,
            "private/v1/likes/tracks",
            mapOf("page_token" to nextPageToken),
            responseSerializer = { NetworkModelDto.serializer(ListSerializer(LikedTrackDto.serializer())) },
        ).run().getOrThrow().value

    /**
     * like and unlike differ only in the HTTP method. Each decodes a Unit body and throws when the
     * operation fails, so callers have to catch.
     */
    override suspend fun like(trackId: Int) {
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Post,
            "private/v1/likes/tracks/$trackId",
            responseSerializer = { Unit.serializer() },
        ).run().getOrThrow()
    }

    override suspend fun unlike(trackId: Int) {
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Delete,
            "private/v1/likes/tracks/$trackId",
            responseSerializer = { Unit.serializer() },
        ).run().getOrThrow()
    }
}
