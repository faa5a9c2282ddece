/*
 * Groups the listeners and callbacks a player fragment can be given into one data class, and every
 * property has a default.
 */
package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.ad.AdClickListener
import ru.welsavia.channelone.tv1player.cast.ChromeCastStreamListener
import ru.welsavia.channelone.tv1player.epg.EpgListener
import ru.welsavia.channelone.tv1player.player.listeners.FeedbackUIListener
import ru.welsavia.channelone.tv1player.player.listeners.OnBufferingPlayerListener
import ru.welsavia.channelone.tv1player.player.listeners.OnFetchAvailableQualitiesListener
import ru.welsavia.channelone.tv1player.player.listeners.OnStateChangedListener
import ru.welsavia.channelone.tv1player.player.listeners.OnSubtitlesAvailableListener
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlay

/**
 * Four listeners default to an Empty object and are non-null; the other eight default to null and
 * need null checks. chromeCastStreamListener is the only var, so it can be replaced after
 * construction. The overlay producer is nullable, and so is the overlay it returns.
 */
data class ValvoroTVPlayerFragmentListeners(
    val valvoroTVPlayerListener: ValvoroTVPlayerListener = ValvoroTVPlayerListener.Empty,
    val bufferingPlayerListener: OnBufferingPlayerListener? = null,
    val adEventsListener: AdEventsListener = AdEventsListener.Empty,
    val playerStateListener: OnStateChangedListener? = null,
    val epgListener: EpgListener = EpgListener.Empty,
    var chromeCastStreamListener: ChromeCastStreamListener = ChromeCastStreamListener.Empty,
    val adClickListener: AdClickListener? = null,
    val errorHandler: ValvoroTVPlayerErrorHandler? = null,
    val vastViewOverlayProducer: (() -> VastViewOverlay?)? = null,
    val fetchAvailableQualitiesListener: OnFetchAvailableQualitiesListener? = null,
    val onSubtitlesAvailableListener: OnSubtitlesAvailableListener? = null,
    val feedbackUIListener: FeedbackUIListener? = null
)
