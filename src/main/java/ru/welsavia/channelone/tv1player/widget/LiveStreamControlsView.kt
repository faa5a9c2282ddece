/*
 * Drives the on-screen controls of a live stream player, switching its child widgets among the
 * loading, seek, empty, play, pause and hidden states that the base class calls. A seek bar counts
 * whole seconds into the current programme. setProgramTimes fixes the programme start and the
 * bar's range, updateCurrentProgress moves the thumb as playback advances, and a drag or a D-pad
 * confirm turns the thumb back into an absolute timestamp for the seek listener. Several flags set
 * through setters change nothing on screen by themselves; the next state method reads them. Clicks
 * and seek completion are forwarded to actionsListener.
 */
package ru.welsavia.channelone.tv1player.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import ru.welsavia.channelone.tv1player.R
import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.TimeUtils
import ru.welsavia.channelone.tv1player.util.hide
import ru.welsavia.channelone.tv1player.util.show

@Suppress("unused", "MemberVisibilityCanBePrivate")
class LiveStreamControlsView : BaseVideoControlsView {

    /**
     * The four constructors match the standard View constructors, so the view can be built in code
     * or inflated from XML with or without a style.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes,
    )

    /**
     * These are assigned only in initializeViews, so touching any of them before initialize() runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var playButton: ImageButton
    private lateinit var pauseButton: ImageButton
    private lateinit var controlPanel: View
    private lateinit var programTitlePanel: View
    private lateinit var subtitlesButton: Button
    private lateinit var qualityButton: ImageButton
    private lateinit var feedbackButton: ImageButton
    private lateinit var programTitle: TextView
    private lateinit var seekBar: SeekBar
    private lateinit var startTime: TextView
    private lateinit var endTime: TextView
    private lateinit var recordedBroadcasts: LinearLayout
    private lateinit var liveButton: LinearLayout
    private lateinit var watchFromBeginningButton: Button

    /**
     * Only showLoading and showSeekState read this, so changing it neither shows nor hides the bar
     * until one of them runs.
     */
    private var progressBarIsVisible: Boolean = true
    /**
     * When false, the play and pause states leave the title panel as it is instead of showing it,
     * and hide() leaves it untouched.
     */
    private var programTitleIsVisible: Boolean = true
    private var isHasSubtitles: Boolean = false

    private var isFeedbackAvailable: Boolean = true
    /**
     * This caches the label on the subtitles button, so setSubtitle can skip redundant writes. The
     * loading and empty states reset it to an empty string.
     */
    private var currentSubtitleLabel: String? = null

    /**
     * Its default of false leaves the seek bar disabled after initialisation until
     * setSeekBarInteractive(true) is called.
     */
    private var isSeekBarInteractionEnabled: Boolean = false
    /**
     * While the bar has focus, updateCurrentProgress leaves the thumb alone, so playback ticks
     * don't pull it away from where the user is moving it with the D-pad.
     */
    private var isSeekBarOnFocus = false
    /**
     * A value of 0 means no valid programme is loaded, and updateCurrentProgress then ignores
     * every tick.
     */
    private var programStartTimeMs: Long = 0L
    /**
     * The listener receives absolute epoch milliseconds, not a bar position.
     */
    private var seekBarListener: ((Long) -> Unit)? = null

    /**
     * The views must be looked up before listeners are attached to them and before showEmptyState
     * changes their visibility. The order of these three calls therefore matters.
     */
    override fun initialize() {
        super.initialize()
        initializeViews()
        setupClickListeners()
        showEmptyState()
    }

    private fun initializeViews() {
        progressBar = findViewById(R.id.progress_bar)
        playButton = findViewById(R.id.play_button)
        pauseButton = findViewById(R.id.pause_button)
        controlPanel = findViewById(R.id.seek_bar_panel)
        programTitlePanel = findViewById(R.id.program_title_panel)
        qualityButton = findViewById(R.id.qualityButton)
        feedbackButton = findViewById(R.id.feedback_button)
        subtitlesButton = findViewById(R.id.subtitlesButton)
        programTitle = findViewById(R.id.program_title)
        seekBar = findViewById(R.id.seekbar)
        startTime = findViewById(R.id.startTime)
        endTime = findViewById(R.id.endTime)
        recordedBroadcasts = findViewById(R.id.recordedBroadcasts)
        liveButton = findViewById(R.id.go_live_button)
        watchFromBeginningButton = findViewById(R.id.watch_from_beginning_button)

        // This check runs only once, so setProgramTitleIsVisible(false) hides the panel here only
        // if it is called before initialize().
        if (!programTitleIsVisible) {
            programTitlePanel.visibility = GONE
        }

        // Настройка SeekBar
        seekBar.isEnabled = isSeekBarInteractionEnabled

        // On a TV the D-pad moves the thumb without a touch gesture, so centre or enter commits
        // the target at the thumb's current position when the key is released. Other keys return
        // false and keep their default seek bar handling.
        seekBar.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Down and repeat events are also consumed by the true below, so one press and
                // release commits exactly one seek.
                if (event.action == KeyEvent.ACTION_UP) {
                    seekBarListener?.invoke(programStartTimeMs + (seekBar.progress * 1000L))
                    // The listener is notified the same way as after a touch drag, so both input
                    // paths end identically.
                    actionsListener.onStopTrackingTouch()
                }
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        // onProgressChanged does nothing, so thumb moves made by updateCurrentProgress or by D-pad
        // steps never trigger a seek on their own.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Progress is counted in whole seconds from the programme start, so a progress of
                // 90 with a start of 10:00:00 targets 10:01:30 (start + 90,000 ms).
                val newTargetTimestamp = programStartTimeMs + (seekBar.progress * 1000L)
                seekBarListener?.invoke(newTargetTimestamp)
                actionsListener.onStopTrackingTouch()
            }
        })

        seekBar.setOnFocusChangeListener { _, hasFocus ->
            isSeekBarOnFocus = hasFocus
        }
    }

    /**
     * Each handler only forwards to actionsListener; the view changes none of its own state on
     * click.
     */
    private fun setupClickListeners() {
        playButton.setOnClickListener { actionsListener.onPlayClick() }
        pauseButton.setOnClickListener { actionsListener.onPauseClick() }
        qualityButton.setOnClickListener { actionsListener.onQualityClick() }
        feedbackButton.setOnClickListener { actionsListener.onFeedbackClick() }
        subtitlesButton.setOnClickListener { actionsListener.onSubtitlesClick() }
        recordedBroadcasts.setOnClickListener { actionsListener.onRecordedBroadcastsClick() }
        watchFromBeginningButton.setOnClickListener { actionsListener.onWatchFromBeginningClick() }
    }

    fun setProgressBarVisibility(isVisible: Boolean) {
        progressBarIsVisible = isVisible
    }

    /**
     * The control panel is made INVISIBLE, so it keeps its layout space. Setting the background
     * alpha to 0 makes the view's backdrop transparent while the stream loads.
     */
    override fun showLoading() {
        super.showLoading()

        Loggi.d(LiveStreamControlsView::class.java.simpleName, LiveStreamControlsView::class.java.hashCode().toString() + " showLoading")

        if (progressBarIsVisible) progressBar.show() else progressBar.hide()
        playButton.hide()
        pauseButton.hide()
        controlPanel.visibility = View.INVISIBLE
        programTitlePanel.hide()
        subtitlesButton.hide()
        qualityButton.hide()
        feedbackButton.hide()
        subtitlesButton.text = ""
        currentSubtitleLabel = ""
        background?.alpha = 0
    }

    /**
     * Only the progress bar changes here; the buttons hidden by showLoading stay hidden until a
     * play or pause state shows them.
     */
    override fun hideLoading() {
        super.hideLoading()
        Loggi.d(LiveStreamControlsView::class.java.simpleName, LiveStreamControlsView::class.java.hashCode().toString() + " hideLoading")
        progressBar.hide()
    }

    /**
     * The control panel and seek bar are left as they were, so the timeline stays on screen during
     * a seek.
     */
    override fun showSeekState() {
        super.showSeekState()
        if (progressBarIsVisible) progressBar.visibility = View.VISIBLE else progressBar.hide()
        playButton.hide()
        pauseButton.hide()
    }

    /**
     * This matches showLoading except that the progress bar is always hidden and the control panel
     * goes through hide() rather than INVISIBLE.
     */
    override fun showEmptyState() {
        super.showEmptyState()
        progressBar.hide()
        playButton.hide()
        pauseButton.hide()
        controlPanel.hide()
        programTitlePanel.hide()
        subtitlesButton.hide()
        qualityButton.hide()
        feedbackButton.hide()
        subtitlesButton.text = ""
        currentSubtitleLabel = ""
        background?.alpha = 0
    }

    /**
     * While playing, only the pause button is shown. The play and pause states are mirror images
     * of each other.
     */
    override fun showPlayState() {
        super.showPlayState()
        Loggi.d(LiveStreamControlsView::class.java.simpleName, LiveStreamControlsView::class.java.hashCode().toString() + " playState")
        progressBar.hide()
        playButton.hide()
        pauseButton.show()
        controlPanel.show()
        seekBar.show()
        background?.alpha = 255
        if (programTitleIsVisible) programTitlePanel.show()

        // On TV, focus lands on the only visible transport button, giving D-pad navigation a
        // starting point.
        if (isTvPlayer() && isEnabledRequestFocus()) {
            pauseButton.requestFocus()
        }

        // The quality button is shown in both branches; only the feedback button depends on the
        // flag.
        if (isFeedbackAvailable) {
            qualityButton.show()
            feedbackButton.show()
        } else {
            qualityButton.show()
            feedbackButton.hide()
        }
        if (isHasSubtitles) {
            subtitlesButton.show()
        } else {
            subtitlesButton.hide()
        }
    }

    /**
     * This mirrors showPlayState: it shows the play button and gives it focus on TV.
     */
    override fun showPauseState() {
        super.showPauseState()
        progressBar.hide()
        playButton.show()
        pauseButton.hide()
        controlPanel.show()
        seekBar.show()
        background?.alpha = 255
        if (programTitleIsVisible) programTitlePanel.show()

        if (isTvPlayer() && isEnabledRequestFocus()) {
            playButton.requestFocus()
        }

        if (isFeedbackAvailable) {
            qualityButton.show()
            feedbackButton.show()
        } else {
            qualityButton.show()
            feedbackButton.hide()
        }
        if (isHasSubtitles) {
            subtitlesButton.show()
        } else {
            subtitlesButton.hide()
        }
    }

    /**
     * INVISIBLE keeps every widget's layout space. The feedback button is touched only when
     * feedback is available; otherwise the play and pause states have already hidden it.
     */
    override fun hide() {
        super.hide()
        Loggi.d(LiveStreamControlsView::class.java.simpleName, LiveStreamControlsView::class.java.hashCode().toString() + " hide")
        progressBar.visibility = View.INVISIBLE
        playButton.visibility = View.INVISIBLE
        pauseButton.visibility = View.INVISIBLE
        controlPanel.visibility = View.INVISIBLE
        seekBar.visibility = View.INVISIBLE
        subtitlesButton.visibility = View.INVISIBLE
        qualityButton.visibility = View.INVISIBLE
        if (isFeedbackAvailable) feedbackButton.visibility = View.INVISIBLE
        background?.alpha = 0
        if (programTitleIsVisible) programTitlePanel.visibility = View.INVISIBLE
    }

    override fun disable() {
        super.disable()
        Loggi.d(LiveStreamControlsView::class.java.simpleName, "disable")
        setEnabledState(false)
    }

    override fun enable() {
        super.enable()
        Loggi.d(LiveStreamControlsView::class.java.simpleName, "enable")
        setEnabledState(true)
    }

    /**
     * Enabling a ViewGroup in Android does not change its children, so the seek bar's enabled
     * state stays under setSeekBarInteractive. The quality, subtitles and feedback buttons are not
     * changed here either.
     */
    private fun setEnabledState(isEnabled: Boolean) {
        progressBar.isEnabled = isEnabled
        playButton.isEnabled = isEnabled
        pauseButton.isEnabled = isEnabled
        controlPanel.isEnabled = isEnabled
    }

    /**
     * This applies the visibility at once and stores the flag, so later play and pause states keep
     * the same choice.
     */
    override fun hasSubtitles(hasSubtitles: Boolean) {
        subtitlesButton.visibility = if (hasSubtitles) VISIBLE else GONE
        isHasSubtitles = hasSubtitles
        Loggi.d(LiveStreamControlsView::class.java.simpleName, "hasSubtitles: $hasSubtitles")
    }

    /**
     * The value is in seconds from the programme start. SeekBar clamps it to the current max.
     */
    override fun setSeekbarProgress(progress: Int) {
        seekBar.progress = progress
    }

    override fun setSeekbarMax(max: Int) {
        seekBar.max = max
    }

    /**
     * A null subtitle maps to an empty label. Because the loading and empty states reset the cache
     * to an empty string, a following setSubtitle(null) returns early.
     */
    override fun setSubtitle(subtitle: Subtitle?) {
        super.setSubtitle(subtitle)
        val subtitleLabel = subtitle?.label ?: ""
        if (subtitleLabel == currentSubtitleLabel) return
        currentSubtitleLabel = subtitleLabel
        subtitlesButton.text = subtitleLabel
    }

    override fun setQualityButtonVisibility(isVisible: Boolean) {
        qualityButton.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setProgramTitleIsVisible(isVisible: Boolean) {
        programTitleIsVisible = isVisible
    }

    fun setProgramTitle(label: String) {
        programTitle.text = label
    }

    fun setStartTime(text: String) {
        startTime.text = text
    }

    fun setEndTime(text: String) {
        endTime.text = text
    }

    // SeekBar методы
    fun setSeekBarInteractive(isEnabled: Boolean) {
        // A disabled SeekBar receives neither touch nor key input, so neither listener set in
        // initializeViews can produce a seek.
        isSeekBarInteractionEnabled = isEnabled
        seekBar.isEnabled = isEnabled
    }

    fun setVodAvailable(isAvailable: Boolean) {
        recordedBroadcasts.visibility = if (isAvailable) View.VISIBLE else View.GONE
    }

    /**
     * Like the other flags, this only takes effect at the next play, pause or hide call.
     */
    fun setFeedbackAvailabile(isAvailable: Boolean) {
        isFeedbackAvailable = isAvailable
    }

    fun showLiveButton(showButton: Boolean) {
        liveButton.visibility = if (showButton) View.VISIBLE else View.GONE
    }

    fun setWatchFromBeginningButtonVisible(isVisible: Boolean) {
        watchFromBeginningButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setSeekbarListener(listener: (Long) -> Unit) {
        seekBarListener = listener
    }

    /**
     * For example, a programme from 10:00:00 to 11:30:00 spans 5,400,000 ms, so the bar's max
     * becomes 5400. A null from either parse, or a stop time at or before the start, falls to the
     * else branch.
     */
    fun setProgramTimes(program: Program) {
        val startTimestamp = TimeUtils.iso8601ToUtcMillis(program.start_dt_iso8601)
        val endTimestamp = TimeUtils.iso8601ToUtcMillis(program.stop_dt_iso8601)

        if (startTimestamp != null && endTimestamp != null && startTimestamp < endTimestamp) {
            // Данные программы есть и они валидны
            programStartTimeMs = startTimestamp
            // Integer division drops any partial second, so the last fraction of the programme
            // cannot be reached on the bar.
            val durationInSeconds = ((endTimestamp - startTimestamp) / 1000).toInt()
            seekBar.max = durationInSeconds

            // Установка текстовых меток времени
            startTime.text = TimeUtils.formatMillisToTimeString(startTimestamp)
            endTime.text = TimeUtils.formatMillisToTimeString(endTimestamp)
        } else {
            // Данные о программе либо отсутствуют, либо некорректны
            programStartTimeMs = 0
            // With the start reset to 0, updateCurrentProgress stops moving the thumb until valid
            // times arrive.
            seekBar.max = 0
            startTime.text = "--:--"
            endTime.text = "--:--"
        }
    }

    /**
     * For example, with a start of 10:00:00 and a current time of 10:15:30, the thumb moves to
     * 930. Times before the start give a negative value, and times past the end exceed max. Both
     * are skipped, so the thumb stays where it was instead of being clamped.
     */
    override fun updateCurrentProgress(currentTimestampMs: Long) {
        if (programStartTimeMs > 0 && !isSeekBarOnFocus) {
            val newProgressSeconds = (currentTimestampMs - programStartTimeMs) / 1000
            if (newProgressSeconds in 0..seekBar.max.toLong()) {
                setSeekbarProgress(newProgressSeconds.toInt())
            }
        }
    }

    /**
     * setActivated changes the view's activated state, which a state-list drawable on the button
     * can match to draw it differently.
     */
    fun setFeedbackActivation(isActivated: Boolean) {
        feedbackButton.isActivated = isActivated
    }

}
