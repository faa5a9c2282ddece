/*
 * Defines the contract between a player screen and its video player. The host passes its views to
 * initWrapper, registers listeners, and then drives playback through play, pause, stop and resume
 * or through the suspending perform methods. Events come back through three callback interfaces:
 * MediaListener for progress, qualities and ads, PlayerEventListener for the playback lifecycle,
 * and DurationListener for on-demand length. Quality can be read, fixed through
 * selectedStreamQuality or updateQuality, or left to auto mode.
 */
package com.eltedor.domashniy.player.playerWrapper

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.eltedor.domashniy.player.data.PlayerConfig
import com.eltedor.domashniy.player.data.StreamConfig
import com.eltedor.domashniy.player.data.StreamQuality
import ru.lorveren.ctc_android_adsdk.adSettings.VastViewOverlay

interface VideoPlayerWrapper {
    var isPlaying: Boolean
    var adsPlaying: Boolean

    var selectedStreamQuality: StreamQuality
    val streamQualities: List<StreamQuality>
    var isQualityAutoMode: Boolean

    /**
     * Nullable, so an implementation can run with no media listener set.
     */
    var mediaListener: MediaListener?

    interface LoadingListener {
        fun onLoadingShown()
        fun onLoadingHidden()
    }

    fun setLoadingListener(loadingListener: LoadingListener)
    fun setPlayerListener(playerListener: PlayerEventListener)

    fun setPlayerConfig(playerConfig: PlayerConfig)
    fun setCurtainScreen(drawableId: Int)
    fun setCurtainScreen(drawable: Drawable)
    fun setVodDurationListener(vodDurationListener: DurationListener)
    fun setTitleSubtitle(title: String, subtitle: String)

    fun updateQuality(streamQuality: StreamQuality)
    suspend fun performPlay()
    suspend fun performStop()
    suspend fun performPause()
    suspend fun performResume()
    /**
     * Receives progress, available qualities, quality and auto-mode changes, ad start and end, and
     * timestamp values.
     */
    interface MediaListener {
        fun onProgressChanged(position: Long, duration: Long)
        fun onStreamQualitiesReceived(qualities: List<StreamQuality>)
        fun onQualityChanged(quality: StreamQuality)
        fun onAutoModeEnabled(isEnabled: Boolean)
        fun onAdStarted()
        fun onAdFinished()
        fun onTimeStampReceived(value: Long)
    }

    fun updateVideoParams(width: Int, height: Int)
    fun pause(streamConfig: StreamConfig)
    fun play(streamConfig: StreamConfig)
    fun stop()
    fun restart()
    fun resume()
    fun showQuality()
    fun release()
    /**
     * Takes every view the wrapper controls in one call. The ad overlay is passed as a function
     * returning a nullable overlay, so it is fetched when needed and may be absent.
     * onAdPlaybackStarted defaults to doing nothing.
     */
    fun initWrapper(
        playerContainer: ViewGroup,
        surfaceContainer: ViewGroup,
        playerView: StyledPlayerView,
        playerTitle: TextView,
        playerSubtitle: TextView,
        playerCloseView: View,
        progressBar: ProgressBar,
        curtainScreen: ImageView,
        errorView: TextView,
        adViewGroup: ViewGroup,
        adOverlay: () -> VastViewOverlay?,
        onAdPlaybackStarted: () -> Unit = {},
        activity: Activity
    )

    fun hideLoading()
    fun showCurtain()
    fun hideCurtain()

    fun showLoading()
    fun showError(text: String)
    fun showError(testRes: Int)
    fun hideError()
    fun destroy()
    /**
     * Lifecycle callbacks. onPlayerError carries a numeric error code and a message that may be
     * null.
     */
    interface PlayerEventListener {
        fun onPlayerError(code: Int, message: String?)
        fun onVideoPrepared()
        fun onVideoStarted()
        fun onVideoStopped()
        fun onVideoFinished()
        fun onVideoPaused()
    }

    interface DurationListener {
        fun onDurationReceived(duration: Long)
    }
}
