/*
 * Builds a StreamConfig for VOD playback from PlayerParams, picking the start position from
 * several sources in priority order. Both public methods call createStreamConfig. The pause
 * variant passes the stored progress, converted to seconds, as the explicit argument. Missing
 * streamData throws PlayerParamsException before any position is chosen.
 */
package com.eltedor.domashniy.player

import com.eltedor.domashniy.kotlinutils.extensions.hasEmptyProgress
import com.eltedor.domashniy.kotlinutils.extensions.timeMillisToSeconds
import com.eltedor.domashniy.player.base.StreamConfigGenerator
import com.eltedor.domashniy.player.data.PlayerParams
import com.eltedor.domashniy.player.data.StreamConfig
import com.eltedor.domashniy.player.data.StreamData
import com.eltedor.domashniy.player.exception.PlayerException

class StreamConfigGeneratorImpl(
        private val params: PlayerParams
) : StreamConfigGenerator {

    /**
     * The caller's progress is used as given and, when not empty, beats every stored position.
     */
    override fun generateVodStreamingConfig(progress: Long): StreamConfig {
        return createStreamConfig(progress)
    }

    override fun generateVodPauseStreamingConfig(): StreamConfig {
        // The stored progress is passed as the explicit progress, so it wins over continuePosition
        // and is converted to seconds first.
        return createStreamConfig(progress = params.progress?.timeMillisToSeconds())
    }

    private fun createStreamConfig(progress: Long?): StreamConfig {
        val params = params
        val streamData = params.streamData ?: throw PlayerException.PlayerParamsException()

        val url: String
        val startPosition: Long
        val adUrl: String

        // The when is exhaustive with a single branch, so adding a StreamData subtype requires a
        // new branch here.
        val streamConfig = when (streamData) {
            is StreamData.VodStreamData -> {
                // Converted up front so the stored progress is on the same scale as the other
                // candidates.
                val progressInSeconds = params.progress?.timeMillisToSeconds()

                url = streamData.streamUrl
                // Takes the first candidate that hasEmptyProgress does not report as empty:
                // explicit progress, then continuePosition, then stored progress in seconds, else
                // 0. For example, null progress with continuePosition 120 gives 120.
                startPosition =
                        when {
                            progress.hasEmptyProgress().not() -> {
                                progress!!
                            }

                            params.continuePosition.hasEmptyProgress().not() -> {
                                params.continuePosition!!
                            }

                            progressInSeconds.hasEmptyProgress().not() -> {
                                progressInSeconds!!
                            }

                            else -> {
                                0
                            }
                        }

                adUrl = streamData.adUrl

                // Duration and DRM fields are copied through unchanged; only the start position is
                // chosen here.
                StreamConfigImpl(
                        streamUrl = url,
                        streamPosition = startPosition,
                        streamDuration = params.duration,
                        adsUrl = adUrl,
                        playerConfig = PlayerConfigImpl(
                                contentType = streamData.contentType,
                                drmUUID = streamData.drmUUID,
                                licenseUrl = streamData.licenseUrl
                        )
                )
            }
        }
        return streamConfig
    }

    companion object {
        private const val ZERO_VALUE: Long = 0
    }
}
