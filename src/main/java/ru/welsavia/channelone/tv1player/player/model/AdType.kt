package ru.welsavia.channelone.tv1player.player.model

/**
 * Ad positions: live pre/mid/pause-rolls and their catch-up (DVR/VOD) variants.
 */
enum class AdType {
    PREROLL,
    MIDROLL,
    PAUSEROLL,
    CATCHUP_PREROLL,
    CATCHUP_MIDROLL,
    CATCHUP_PAUSEROLL,
}
