/*
 * Declares the scrobbling calls a player makes: report a played position from params or from raw
 * values, resume, and pause or stop.
 */
package com.eltedor.domashniy.player.scrobblingHelper

import com.eltedor.domashniy.player.data.PlayerParams

interface ScrobblingHelper {
    fun playerHasPlayer(params: PlayerParams)

    fun playerHasPlayer(
        trackId: Long,
        projectId: Long,
        stopTime: Long,
        totalTime: Long,
        trackType: String
    )

    fun playerResume()

    fun playerPauseOrStop(params: PlayerParams)
}
