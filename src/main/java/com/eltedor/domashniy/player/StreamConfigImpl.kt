/*
 * Holds the settings for one stream as a data class; every field is read-only except
 * streamPosition, which can be reassigned.
 */
package com.eltedor.domashniy.player

import com.eltedor.domashniy.player.data.PlayerConfig
import com.eltedor.domashniy.player.data.StreamConfig

internal data class StreamConfigImpl(
    override val streamUrl: String,
    override var streamPosition: Long,
    override val streamDuration: Long,
    override val adsUrl: String,
    override val playerConfig: PlayerConfig
) : StreamConfig
