package com.ctc.media.sdk.player.provider

import com.ctc.media.sdk.player.provider.repositories.PlayerConfigRepository

/**
 * The stream address of a track, or null when it can't be had.
 */
interface VideoTrackProvider {
    suspend fun getVideoUrl(trackId: Int): String?
}

class VideoTrackProviderImpl(
    private val playerConfigRepository: PlayerConfigRepository,
) : VideoTrackProvider {
    override suspend fun getVideoUrl(trackId: Int): String? =
        runCatching { playerConfigRepository.getPlayerConfig(trackId).playbackUrl }.getOrNull()
}
