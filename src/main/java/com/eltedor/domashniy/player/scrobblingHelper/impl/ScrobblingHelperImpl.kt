/*
 * Turns player state into ViewEvent records and passes them to ScrobblingService. Both
 * params-based calls go through getViewEventFromParams. That method drops the event when progress
 * counts as empty, so nothing is sent in that case. The raw-value overload has no such check and
 * always sends. Every event converts the position from milliseconds to seconds, passes the
 * duration through unconverted and upper-cases the track type. playerResume carries no data and is
 * forwarded as it is.
 */
package com.eltedor.domashniy.player.scrobblingHelper.impl

import com.eltedor.domashniy.kotlinutils.extensions.hasEmptyProgress
import com.eltedor.domashniy.kotlinutils.extensions.timeMillisToSeconds
import com.eltedor.domashniy.player.data.PlayerParams
import com.eltedor.domashniy.player.scrobblingHelper.ScrobblingHelper
import ru.lorveren.beholder.presentation.ScrobblingService
import ru.lorveren.beholder.presentation.models.ViewEvent

class ScrobblingHelperImpl(private val scrobblingService: ScrobblingService): ScrobblingHelper {

    /**
     * Returns null when hasEmptyProgress reports empty progress. Otherwise, a null progress still
     * yields a stopTime of 0 through the elvis fallback.
     */
    private fun getViewEventFromParams(params: PlayerParams): ViewEvent? {
        if(params.progress.hasEmptyProgress()) return null
        // createdAt is the wall-clock time at which the event is built, not the playback position;
        // isHide is always false here.
        return ViewEvent(
            trackId = params.trackId,
            createdAt = System.currentTimeMillis(),
            projectId = params.projectId,
            stopTime = params.progress?.timeMillisToSeconds()?.toInt() ?: 0,
            totalTime = params.duration.toInt(),
            trackType = params.trackType.uppercase(),
            isHide = false
        )
    }

    override fun playerHasPlayer(params: PlayerParams) {
        getViewEventFromParams(params)?.let { event ->
            scrobblingService.playerHasPlayed(
                event
            )
        }
    }

    /**
     * Unlike the params overload, this one has no empty-progress check, so a zero stopTime is
     * still reported. stopTime is taken in milliseconds and converted to seconds, while totalTime
     * is sent as given.
     */
    override fun playerHasPlayer(
        trackId: Long,
        projectId: Long,
        stopTime: Long,
        totalTime: Long,
        trackType: String
    ) {
        scrobblingService.playerHasPlayed(
            ViewEvent(
                trackId = trackId,
                createdAt = System.currentTimeMillis(),
                projectId = projectId,
                stopTime = stopTime.timeMillisToSeconds().toInt(),
                totalTime = totalTime.toInt(),
                trackType = trackType.uppercase(),
                isHide = false
            )
        )
    }

    override fun playerResume() {
        scrobblingService.playerResume()
    }

    /**
     * Builds the same event as playerHasPlayer but sends it to playerPausedOrStop. It is skipped
     * when progress is empty.
     */
    override fun playerPauseOrStop(params: PlayerParams) {
        getViewEventFromParams(params)?.let { event ->
            scrobblingService.playerPausedOrStop(
                event
            )
        }
    }
}
