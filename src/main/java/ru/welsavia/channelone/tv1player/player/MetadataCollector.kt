package ru.welsavia.channelone.tv1player.player

import kotlinx.coroutines.flow.FlowCollector
import ru.welsavia.channelone.tv1player.ui.VideoPlayer

/**
 * Реакция на синхронизированные метаданные (таймстемпы кадров):
 * на [MetadataState.MetadataChanged] пересчитывает таймстемп через [orbitCorrection], обновляет
 * `valvoroStatisticTracker` (timestamp, битрейт), `playerAdManager` и `playbackDelta`, продвигает `adBracketResolver`,
 * сообщает таймстемп во вспомогательные SDK (tvisSDK, restrictionsResolver); при выполнении условий запускает
 * mid-roll рекламу через `mAdInjections`. [MetadataState.Empty] ничего не делает.
 *
 * @property player владелец.
 * @property isUsingAdInjections запускать ли mid-roll по рекламным вставкам.
 */
internal class MetadataCollector(
    private val player: ModernValvoroTVPlayer,
    private val isUsingAdInjections: Boolean
) : FlowCollector<MetadataState> {

    override suspend fun emit(value: MetadataState) {
        when (value) {
            MetadataState.Empty -> {}
            is MetadataState.MetadataChanged -> {
                // A negative timestamp resets the frame timestamp to -1 and skips every other
                // update, mid-roll included.
                if (value.timestamp < 0) {
                    player.adBracketResolver.setFrameTimestamp(-1)
                    return
                }
                // The corrected time goes to the trackers and SDKs. The bracket resolver and the
                // play-head update still get the raw value.timestamp.
                val time = player.orbitCorrection(value.timestamp)

                player.valvoroStatisticTracker?.setActualTimestamp(time)

                // Uses the same /1000 scaling as the ad manager below. Example: 2_500_000 becomes
                // 2500.
                player.valvoroStatisticTracker?.setBitrate(player.bitrate / 1000)

                player.playerAdManager.updateMainContentBitrate(player.bitrate / 1000)

                // задержку воспроизведения считаем только для основного контента
                if (player.contentType is VideoPlayer.ContentType.MAIN) {
                    // Example: current time 1_000_030_000 with corrected time 1_000_000_000 gives
                    // a delta of 30_000.
                    player.playbackDelta = System.currentTimeMillis() - time
                }

                player.adBracketResolver.setFrameTimestamp(value.timestamp)

                player.tvisSDK?.setStreamTimestamp(time)
                player.restrictionsResolver?.setStreamTimeStamp(time)

                // A mid-roll needs a non-zero corrected time, EPG permission, no running tvis,
                // known injections and a player that is not paused.
                if (isUsingAdInjections &&
                    time != 0L &&
                    player.isAdsAllowedFromEpg() &&
                    !player.isTvisPlayingNow() &&
                    player.mAdInjections.isNotEmpty() &&
                    player.state != VideoPlayer.State.PAUSED
                ) {
                    player.playerAdManager.startMidRollIfNeed(
                        time,
                        player.mAdInjections,
                        player.calculateMidRollAdType(),
                        player.lastAdSlotFinished
                    )
                }

                player.playerAdManager.updateMediaPlayHeadTimestamp(value.timestamp)
            }
        }
    }
}
