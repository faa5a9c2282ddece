/*
 * Fetches a track's player configuration from the server and decodes it into these DTOs inside
 * NetworkModelDto. The endpoint is under private/, so the request carries the user's token.
 */
package com.ctc.media.sdk.player.provider.datasources

import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import io.ktor.http.HttpMethod
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlayerConfigDto(
    @SerialName("id")
    val id: Int,
    @SerialName("attributes")
    val attributes: PlayerConfigAttributesDto,
)

/**
 * subtitles and audio become empty lists when the response lacks them. playback_url is required,
 * so a response without it fails decoding.
 */
@Serializable
data class PlayerConfigAttributesDto(
    @SerialName("playback_url")
    val playbackUrl: String,
    @SerialName("subtitles")
    val subtitles: List<String> = emptyList(),
    @SerialName("audio")
    val audio: List<String> = emptyList(),
)

interface PlayerConfigDataSource {
    suspend fun getPlayerConfig(trackId: Int): NetworkModelDto<PlayerConfigDto>
}

class NetworkPlayerConfigDataSource(
    private val storiesNetwork: StoriesNetwork,
) : PlayerConfigDataSource {
    /**
     * getOrThrow hands any network, status or decoding failure to the caller as an exception.
     */
    override suspend fun getPlayerConfig(trackId: Int): NetworkModelDto<PlayerConfigDto> =
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Get,
            "private/v1/tracks/$trackId/player-config",
            responseSerializer = { NetworkModelDto.serializer(PlayerConfigDto.serializer()) },
        ).run().getOrThrow().value
}
