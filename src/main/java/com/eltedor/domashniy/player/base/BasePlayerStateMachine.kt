/*
 * Declares the contract of a player state machine: commands such as pause, rewind and release go
 * to it, and a nested State receives the same commands plus pipeline events. The nested
 * ViewController, PlayingCallback and PlayerEventsListener are the outward hooks it reports to.
 */
package com.eltedor.domashniy.player.base

import com.eltedor.domashniy.player.data.StreamConfig

interface BasePlayerStateMachine {
    fun continueWithNext()

    fun restartPlaying()

    fun rewind(progress: Long)

    fun enterRewindMode()

    fun pause()

    fun release()

    fun resumePlaying()

    fun stop()

    fun onPause()

    fun onStop()

    fun onResume()

    val isPause: Boolean

    val isPlaying: Boolean

    val isError: Boolean
    val lastError: Throwable?


    interface ViewController {
        fun showError(error: Throwable)
        fun hideError()
        fun showLoading()
        fun hideLoading()
        fun setBackground(isLive: Boolean = false)
        fun resetBackground()
        fun hideBackground()
        fun notifyPaused()
        fun allowedAgeRatingStarted()
    }

    /**
     * Every handler has an empty default body, so a state ignores any command or event it does not
     * override; restartPlaying here takes disableAdsReset, which defaults to false.
     */
    interface State {
        fun streamConfigGenerated(config: StreamConfig) {}
        fun validated() {}
        fun playingStarted() {}
        fun restartPlaying(disableAdsReset: Boolean = false) {}
        fun rewind(progress: Long) {}
        fun enterRewindMode() {}
        fun pause() {}
        fun resumePlaying() {}
        fun stop() {}
        fun onPause() {}
        fun onResume() {}
        fun onStop() {}
        fun fail(throwable: Throwable) {}
        fun continueWithNext() {}
        fun release() {}
    }

    interface PlayingCallback{
        fun onRestartStreaming()
        fun onStartStreaming()
    }

    interface PlayerEventsListener{
        fun onPlayingModeChanged()
        fun onPlayerGone()
        fun onPlayerResumed()
    }

}
