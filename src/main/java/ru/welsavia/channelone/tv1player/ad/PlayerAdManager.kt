/*
 * Extends AdPlayer with what a player needs around it: session data is supplied through
 * initializeSessionData, playback position and bitrate are pushed in, and the current ad can be
 * queried, skipped, aborted or cleared before release.
 */
package ru.welsavia.channelone.tv1player.ad

import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.player.model.AdType
import ru.welsavia.channelone.tv1player.player.model.PlayerDataSource

/**
 * Интерфейс менеджеров рекламы.
 */
interface PlayerAdManager : AdPlayer {
    fun initializeSessionData(
        epgProvider: EpgProvider?,
        playerDataSource: PlayerDataSource,
        adMustacheResolver: AdMustacheResolver,
        adBracketResolver: AdBracketsResolver
    )

    fun release()
    fun resetLastAdSlotEndTimestamp()
    fun updateMediaPlayHeadTimestamp(timestampMs: Long)
    fun isAdPlaying(): Boolean
    fun skipCurrentAd()
    fun abortCurrentAd(): AdType?
    fun clearCurrentAd()
    fun updateMainContentBitrate(bitrateKbps: Int)
}
