/*
 * Collects in one interface every event the player raises upward: the stream player turning on or
 * off, and each panel button and mute. It also carries first-play tracking and timeline ticks,
 * which come as a timestamp plus a time-zone correction. Then come the advert lifecycle,
 * main-video start, error and completion, and blackout start and finish.
 */
package ru.welsavia.channelone.tv1player.player.callbacks

import ru.welsavia.channelone.tv1player.player.model.AdType

/**
 * What the player reports to its view model: panel clicks, playback, adverts and blackouts.
 */
interface CompletionCallbacks {
    fun onStreamPlayerEnabled()
    fun onStreamPlayerDisabled(showProgressBar: Boolean)
    fun onPlayClick()
    fun onPauseClick()
    fun onStopClick()
    fun onQualityClick()
    fun onSubtitlesClick()
    fun onMute(mute: Boolean)
    fun onRecordedBroadcastsClick()
    fun onWatchFromBeginningClick()
    fun showQualityControl()
    fun showFeedbackDialog()
    fun onFirstPlayOrAdTracked()
    fun onFirstPlayTracked()
    fun onTimeLineChanged(timestamp: Long, timeZoneCorrection: Long)
    fun onAdStarted()
    fun onAdPaused()
    fun onAdCompleted()
    /**
     * The error carries the ad position, so live and catch-up failures can be told apart.
     */
    fun onAdError(adType: AdType)
    fun onTryToShowPreRoll()
    fun onTryToShowCatchupPreRoll()
    fun onMainVideoPlaybackError()
    fun onStartMainVideo()
    fun onMainVideoPlaybackCompleted()
    fun onBlackoutStart(isNeedDefaultBlackoutMessage: Boolean)
    fun onBlackoutFinish(isNeedHideBlackoutMessage: Boolean)
}
