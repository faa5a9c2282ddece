package ru.welsavia.channelone.tv1player.player

/**
 * What the panel presenter reports to the player.
 */
interface Callbacks {
    fun onPlayClick()
    fun onPauseClick()
    fun onStopClick()
    fun onQualityClick()
    fun onSubtitlesClick()
    fun onFeedbackClick()
    fun onRecordedBroadcastsClick()
    fun onWatchFromBeginningClick()
    fun showQualityControl()
    fun onStart()
    fun onPauseAfterStart()
    fun onStop()
    fun onTimeLineChanged(timestamp: Long)
    fun updateSkipTime(currentMillis: Int, fullTime: Int)
    fun onInitBufferingStart()
    fun onInitBufferingEnd()
    fun updateMuteState(mute: Boolean)
    fun onMute(mute: Boolean)
}
