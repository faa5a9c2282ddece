/*
 * Implements the VideoPanel calls that every controls view shares, and leaves each state call
 * empty for subclasses to override. The host hands in the actions listener and the toolbar
 * listener. Touches on the panel report to the actions listener, while show, hide and gone forward
 * to the toolbar listener. After release, neither listener is held, so the view reports nothing
 * further to the host.
 */
package ru.welsavia.channelone.tv1player.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.player.VideoPanel

/**
 * The common part of the controls views: visibility, enabling, the actions listener, the host's
 * toolbar listener and touch interaction. Subclasses find their children in [initialize], once
 * the layout has inflated them, and draw each state.
 */
abstract class BaseVideoControlsView : FrameLayout, VideoPanel {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Starts as the empty listener, so touches before the host sets one, or after release, still
     * have a target without null checks; only onActionsListenerChanged and release change it.
     */
    protected var actionsListener: VideoPanel.Actions = VideoPanel.emptyActionsListener
        private set

    private var toolbarListener: ValvoroPlayerToolbarListener? = null
    private var isTvPlayer = false
    private var isEnabledRequestFocus = false

    /**
     * Both INVISIBLE and GONE count as not visible.
     */
    override val isVisible: Boolean
        get() = visibility == VISIBLE

    override fun onFinishInflate() {
        super.onFinishInflate()
        initialize()
    }

    /** Called once the children are inflated. */
    protected open fun initialize() = Unit

    /**
     * Only stored here: this class reads neither flag, while callers and subclasses read them
     * through the getters.
     */
    fun setIsTvPlayer(isTvPlayer: Boolean) {
        this.isTvPlayer = isTvPlayer
    }

    fun isTvPlayer(): Boolean = isTvPlayer

    fun setIsEnabledRequestFocus(isEnabled: Boolean) {
        isEnabledRequestFocus = isEnabled
    }

    fun isEnabledRequestFocus(): Boolean = isEnabledRequestFocus

    override fun onActionsListenerChanged(listener: VideoPanel.Actions) {
        actionsListener = listener
    }

    override fun setToolbarListener(listener: ValvoroPlayerToolbarListener) {
        toolbarListener = listener
    }

    /** A touch on the panel starts, and its release ends, an interaction (a tap is a click). */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> actionsListener.onStartInteractionWithPanel()
            MotionEvent.ACTION_UP -> actionsListener.onStopInteractionWithPanel(true)
            MotionEvent.ACTION_CANCEL -> actionsListener.onStopInteractionWithPanel(false)
        }
        // Returning false never takes the gesture from the children, so the panel only watches
        // touches; moves and other actions report nothing.
        return false
    }

    override fun show() {
        visibility = VISIBLE
        toolbarListener?.show()
    }

    /**
     * Only the host's toolbar is hidden; this view keeps its visibility, so isVisible stays true
     * until gone is called.
     */
    override fun hide() {
        toolbarListener?.hide()
    }

    override fun gone() {
        visibility = GONE
        toolbarListener?.hide()
    }

    override fun enable() {
        isEnabled = true
    }

    override fun disable() {
        isEnabled = false
    }

    override fun release() {
        actionsListener = VideoPanel.emptyActionsListener
        toolbarListener = null
    }

    /**
     * The state calls do nothing here; each subclass overrides the ones it draws.
     */
    override fun showLoading() = Unit
    override fun hideLoading() = Unit
    override fun showEmptyState() = Unit
    override fun showPlayState() = Unit
    override fun showPauseState() = Unit
    override fun showStopState() = Unit
    override fun showSeekState() = Unit
    override fun showMuteState(isSoundEnabled: Boolean) = Unit
    override fun hasSubtitles(hasSubtitles: Boolean) = Unit
    override fun setSubtitle(subtitle: Subtitle?) = Unit
    override fun setQualityButtonVisibility(isVisible: Boolean) = Unit
    override fun setSeekbarProgress(progress: Int) = Unit
    override fun setSeekbarMax(max: Int) = Unit
    override fun updateCurrentProgress(currentTimestampMs: Long) = Unit
}
