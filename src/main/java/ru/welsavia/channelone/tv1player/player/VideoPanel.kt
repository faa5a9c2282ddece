/*
 * Declares how the presenter and the controls panel talk to each other. The presenter pushes
 * visual states into the panel: loading, empty, play, pause, stop, seek and mute. It also pushes
 * subtitle and quality options and seekbar values. The panel reports user gestures back through
 * the one Actions listener it was handed last. The companion supplies a listener that does
 * nothing, so the panel can always hold a non-null Actions value.
 */
package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.widget.ValvoroPlayerToolbarListener

/**
 * The player's controls panel as the presenter drives it.
 */
interface VideoPanel {

    /** What the user does on the panel. */
    interface Actions {
        fun onPlayClick()
        fun onPauseClick()
        fun onStopClick()
        fun onQualityClick()
        fun onSubtitlesClick()
        fun onFeedbackClick()
        fun onRecordedBroadcastsClick()
        fun onWatchFromBeginningClick()
        fun onStartInteractionWithPanel()
        fun onStopInteractionWithPanel(click: Boolean)
        fun onContinueInteractionWithPanel()
        fun onStartTrackingTouch()
        fun onStopTrackingTouch()
        fun onStartSeekInteraction()
    }

    val isVisible: Boolean

    /**
     * Replaces the receiver of gestures; handing over emptyActionsListener means later gestures
     * reach nothing.
     */
    fun onActionsListenerChanged(listener: Actions)
    fun setToolbarListener(listener: ValvoroPlayerToolbarListener)

    fun show()
    fun hide()
    fun gone()
    fun enable()
    fun disable()
    fun release()

    fun showLoading()
    fun hideLoading()
    fun showEmptyState()
    fun showPlayState()
    fun showPauseState()
    fun showStopState()
    fun showSeekState()
    fun showMuteState(isSoundEnabled: Boolean)

    fun hasSubtitles(hasSubtitles: Boolean)
    fun setSubtitle(subtitle: Subtitle?)
    fun setQualityButtonVisibility(isVisible: Boolean)
    fun setSeekbarProgress(progress: Int)
    fun setSeekbarMax(max: Int)
    fun updateCurrentProgress(currentTimestampMs: Long)

    companion object {
        // Every callback returns Unit without side effects; being a single shared object with no
        // state, it can be given to any number of panels.
        val emptyActionsListener: Actions = object : Actions {
            override fun onPlayClick() = Unit
            override fun onPauseClick() = Unit
            override fun onStopClick() = Unit
            override fun onQualityClick() = Unit
            override fun onSubtitlesClick() = Unit
            override fun onFeedbackClick() = Unit
            override fun onRecordedBroadcastsClick() = Unit
            override fun onWatchFromBeginningClick() = Unit
            override fun onStartInteractionWithPanel() = Unit
            override fun onStopInteractionWithPanel(click: Boolean) = Unit
            override fun onContinueInteractionWithPanel() = Unit
            override fun onStartTrackingTouch() = Unit
            override fun onStopTrackingTouch() = Unit
            override fun onStartSeekInteraction() = Unit
        }
    }
}
