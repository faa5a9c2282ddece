/*
 * Declares the player manager contract. It covers lifecycle hooks, playback commands, mute and
 * error state, and stream-quality selection through a VideoParamsHolder. A nested View receives
 * loading, error, background, status and parental-control callbacks.
 */
package com.eltedor.domashniy.player.base

import com.eltedor.domashniy.player.data.PlayerParams
import com.eltedor.domashniy.player.data.StreamQuality

interface PlayerManager {

    fun onResume()

    fun onPause()

    fun onDestroy()

    fun resumePlaying()

    fun pause()

    fun onStop()

    fun stop()

    fun release()

    val isError: Boolean

    val lastError: Throwable?

    val isPlaying: Boolean

    val isPause: Boolean


    var isMute:Boolean

    fun restartPlaying()

    fun rewind(progress: Long)

    /**
     * Unlike the state machine's enterRewindMode, this takes a progress value; updateProgress
     * names its unit as seconds, while rewind's progress carries no stated unit.
     */
    fun enterRewindMode(progress: Long)

    fun updateProgress(progressInSeconds: Long)

    val playerParams: VideoParamsHolder

    interface VideoParamsHolder {
        /**
         * Both are nullable, so callers must handle an unset selection or an unknown quality list.
         */
        var selectedQuality: StreamQuality?
        var streamQualities: List<StreamQuality>?
        val isAutoMode:Boolean
    }

    var params: PlayerParams

    fun showQuality()

    fun setVideoQualityAuto()

    fun onQualityChanged(quality: StreamQuality)

    fun updateQualityList(qualities: List<StreamQuality>)

    interface View {
        fun showLoading()

        fun hideLoading()

        fun errorReceived(exception: Throwable)

        fun errorReceived(code: Int, message: String?)

        fun hideError()

        fun showError(titleId: Int)

        fun showError(title: String)

        fun setPlayerBackground(url: String)

        fun resetPlayerBackground()

        fun hideBackground()

        fun onVideoStatusChanged(status: PlayerStatus)

        fun onRestartStreaming()

        fun onStartStreaming()

        fun checkParentalControl()

        fun allowedAgeRatingProgramStarted()

        fun onSubtitleStateChanged()
    }

}
