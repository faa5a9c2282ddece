/*
 * Maps the data source's DTO to PlayerConfig, keeping the trackId that was asked for rather than
 * the id in the response. Data source failures pass through unchanged.
 */
package com.ctc.media.sdk.player.provider.repositories

import com.ctc.media.sdk.player.provider.datasources.PlayerConfigDataSource

/**
 * Where a track streams from and the subtitle and audio languages it offers.
 */
data class PlayerConfig(
    val trackId: Int,
    val playbackUrl: String,
    val subtitles: List<String>,
    val audio: List<String>,
)

interface PlayerConfigRepository {
    suspend fun getPlayerConfig(trackId: Int): PlayerConfig
}

class PlayerConfigRepositoryImpl(
    private val dataSource: PlayerConfigDataSource,
) : PlayerConfigRepository {
    /**
     * Nothing is cached, so every call reaches the data source.
     */
    override suspend fun getPlayerConfig(trackId: Int): PlayerConfig =
        dataSource.getPlayerConfig(trackId).data.let {
            PlayerConfig(trackId, it.attributes.playbackUrl, it.attributes.subtitles, it.attributes.audio)
        }
}
