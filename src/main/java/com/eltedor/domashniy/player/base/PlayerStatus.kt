/*
 * Enumerates playback stages, with separate values for ad playback and ad skipping.
 */
package com.eltedor.domashniy.player.base

enum class PlayerStatus {
    UNDEFINED,
    PREPARED,
    STARTED,
    STARTED_ADS,
    ADS_FINISHED,
    ADS_CAN_BE_SKIP,
    PAUSED,
    STOPPED,
    FINISHED,
    EOD_REACHED
}
