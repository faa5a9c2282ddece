package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.VideoProperties

/**
 * The caps of automatic quality: the player view's size (when auto capping is on), the source's
 * initial bitrate and the forced / aesthete capping bitrates of the config, the lowest winning.
 * A manual choice picks the best track not above the chosen height.
 */
internal class QualityRules {

    private var maxResolution: Resolution? = null
    private var isAutoCappingEnabled = true
    private var maxBitrateForAutoQuality: Int? = null
    private var forceCappingBitrate: Int? = null
    private var aestheteCappingBitrate: Int? = null

    fun setMaxResolution(height: Int, width: Int) {
        maxResolution = Resolution(width, height)
    }

    fun setAutoCappingIsEnabled(isEnabled: Boolean) {
        isAutoCappingEnabled = isEnabled
    }

    fun setMaxBitrateForAutoQuality(bitrate: Int) {
        maxBitrateForAutoQuality = bitrate.takeIf { it > 0 }
    }

    fun setForceCappingBitrate(bitrate: Int?) {
        forceCappingBitrate = bitrate?.takeIf { it > 0 }
    }

    fun setAestheteCappingBitrate(bitrate: Int?) {
        aestheteCappingBitrate = bitrate?.takeIf { it > 0 }
    }

    fun getMaxResolution(): Resolution =
        maxResolution?.takeIf { isAutoCappingEnabled } ?: Resolution(Int.MAX_VALUE, Int.MAX_VALUE)

    fun getMaxBitrate(): Int =
        listOfNotNull(maxBitrateForAutoQuality, forceCappingBitrate, aestheteCappingBitrate).minOrNull() ?: Int.MAX_VALUE

    /**
     * Null for Auto, or when no track is at or below the chosen height.
     */
    fun select(quality: Quality, available: List<VideoProperties>): VideoProperties? {
        if (quality.isAuto) return null
        if (quality.bitrate > 0) available.firstOrNull { it.bitrate == quality.bitrate }?.let { return it }
        return available
            .filter { it.height <= quality.height }
            .maxWithOrNull(compareBy<VideoProperties> { it.height }.thenBy { it.bitrate })
    }
}
