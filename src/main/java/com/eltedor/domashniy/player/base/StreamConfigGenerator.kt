/*
 * Declares VOD stream config builders: one for pause, and one starting at a progress that defaults
 * to zero.
 */
package com.eltedor.domashniy.player.base

import com.eltedor.domashniy.player.data.StreamConfig

interface StreamConfigGenerator {

    fun generateVodPauseStreamingConfig(): StreamConfig

    fun generateVodStreamingConfig(progress: Long = 0): StreamConfig
}
