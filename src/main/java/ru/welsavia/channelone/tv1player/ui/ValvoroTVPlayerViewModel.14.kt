package ru.welsavia.channelone.tv1player.ui

import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.flow.StateFlow
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.widget.LiveStreamControlsView
import ru.valvoro.tvis.views.TvisContainerView

class ValvoroTVPlayerViewModel(
    private val videoPlayer: CommonPlayerInterface,
    private val state: StateFlow<ViewModelState>
) : ViewModel(),
    CompletionCallbacks,
    DrmCallBack,
    BufferingCallback {

    /**
     * Null until fragment views are attached; view updates through it are skipped meanwhile.
     */
    private var pendingFragmentViewParams: FragmentViewParams? = null

    override fun onStartMainVideo() {
        /* stub */
    }

    override fun onMainVideoPlaybackCompleted() {
        /* stub */
    }

    override fun onBufferingChanged(bufferingChanged: Boolean) {
        // Only buffering during started main content reaches the legacy tracker's timer, so ad
        // playback and buffering before start leave it untouched.
        if (this.videoPlayer.currentState is VideoPlayer.State.STARTED &&
            this.videoPlayer.contentType is VideoPlayer.ContentType.MAIN
        ) {
            this.getTrackerForLegacyIntegration()?.trackerTimerStateChanger?.onBuffering(bufferingChanged)
        }

        // The loading indicator follows every buffering change, ads included, and nothing is shown
        // while no fragment views are held.
        if (bufferingChanged) {
            this.pendingFragmentViewParams?.liveStreamVideoPanel?.showLoading()
        } else {
            this.pendingFragmentViewParams?.liveStreamVideoPanel?.hideLoading()
        }
    }

    private data class FragmentViewParams(
        val liveStreamVideoPanel: LiveStreamControlsView,
        val adContainerViewGroup: ViewGroup,
        val tvisContainer: TvisContainerView,
        val videoContainer: PlayerView,
        val playerInitStartTime: Long
    )

    private data class LivePauseState(
        val realWorldPauseTimestampMs: Long,
        val liveStreamPauseTimestampMs: Long,
        val liveOffsetAtPauseMs: Long
    )

    companion object
}
