package ru.welsavia.channelone.tv1player.ui

import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.player.CatchUpPositionManager
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.player.DrmState
import ru.welsavia.channelone.tv1player.player.LiveStreamInfoResolver
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragmentListeners
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.util.TimeUtils

class ValvoroTVPlayerViewModel : ViewModel(), CompletionCallbacks, DrmCallBack,
    BufferingCallback {

    private lateinit var videoPlayer: CommonPlayerInterface
    private var valvoroTVPlayer: ModernValvoroTVPlayer? = null
    private lateinit var externalListeners: ValvoroTVPlayerFragmentListeners

    private lateinit var trackerManager: StatisticTrackerManager

    private lateinit var contentModeManager: ContentModeManager
    private lateinit var _currentProgram: MutableStateFlow<Program>
    private lateinit var _currentTimestamp: MutableSharedFlow<Long>

    private lateinit var vodPrograms: List<Program>
    private lateinit var catchUpPositionManager: CatchUpPositionManager
    private var epgProvider: EpgProvider? = null
    private var liveStreamInfoResolver: LiveStreamInfoResolver? = null
    private var liveStreamDelayMs: Long = 0
    private var livePauseState: LivePauseState? = null

    private lateinit var _needToShowPreRoll: AtomicBoolean
    private val _needToShowCatchupPreRoll: AtomicBoolean = AtomicBoolean(false)

    private lateinit var viewModelScope: CoroutineScope
    private lateinit var _uiEvents: MutableSharedFlow<PlayerUiEvent>

    fun onTimelineSeek(targetTimestamp: Long) {
        clearLivePauseState()
        // Forward seeks never seek in place. Only DVR turns them into a switch to live, and every
        // other mode ignores them.
        val isForwardSeek = targetTimestamp > videoPlayer.currentTimestamp

        if (isForwardSeek) {
            // Только в DVR позволяем переходить в LIVE через seekbar
            if (contentModeManager.currentMode is ContentMode.Dvr) {
                switchToLive()
            }
            return
        }

        // Without a current EPG program every backward seek is dropped, in VOD and Idle as well.
        val currentEpgProgram = epgProvider?.currentProgram ?: return
        val currentEpgProgramStartTimestampMs =
            TimeUtils.iso8601ToUtcMillis(currentEpgProgram.start_dt_iso8601)

        when (contentModeManager.currentMode) {
            is ContentMode.Live -> {
                // Distance from the live edge to the target. For example, with currentTimestamp
                // 1_000_000, delay 20_000 and target 900_000, this is 80_000 ms.
                val timeFromLiveMs = videoPlayer.currentTimestamp - liveStreamDelayMs -
                        targetTimestamp

                // Targets older than the live timeline window move playback to DVR. Nearer targets
                // seek within the live buffer.
                if (timeFromLiveMs > getPlayerConfiguration().liveTimelineLengthSec * 1000) {
                    // The catch-up pre-roll is armed only when the seek lands exactly on the EPG
                    // program start.
                    if (currentEpgProgramStartTimestampMs != null &&
                        currentEpgProgramStartTimestampMs == targetTimestamp
                    ) {
                        _needToShowCatchupPreRoll.set(true)
                    }
                    catchUpPositionManager.setDvrPositionMs(targetTimestamp)
                    switchContentMode(ContentMode.Dvr(program = currentEpgProgram))
                } else {
                    // Clamped so that a distance larger than the current position never gives a
                    // negative seek.
                    val seekPositionMs = max(
                        0L,
                        (valvoroTVPlayer?.currentPlaybackPosition ?: 0L) - timeFromLiveMs
                    )
                    valvoroTVPlayer?.seekTo(seekPositionMs)
                }
            }

            is ContentMode.Dvr -> {
                if (currentEpgProgramStartTimestampMs != null &&
                    currentEpgProgramStartTimestampMs == targetTimestamp
                ) {
                    _needToShowCatchupPreRoll.set(true)
                }
                catchUpPositionManager.setDvrPositionMs(targetTimestamp)
                valvoroTVPlayer?.seekToDvr(targetTimestamp)
            }

            is ContentMode.Vod -> {
                // period.startTime is in seconds. Targets before the program start give a negative
                // position and are ignored.
                val currentVideoPositionMs = targetTimestamp -
                        _currentProgram.value.period.startTime * 1000
                if (currentVideoPositionMs >= 0) {
                    catchUpPositionManager.setVodPositionMs(currentVideoPositionMs)
                    valvoroTVPlayer?.seekTo(currentVideoPositionMs)
                }
            }

            else -> {
                switchToLive()
            }
        }
    }

    private fun switchToLive(isAutoSwitch: Boolean = false) {
        // The pre-roll is shown on a manual return to live but not on the automatic one after a
        // program ends.
        _needToShowPreRoll.set(!isAutoSwitch)
        vodPrograms = emptyList()
        clearLivePauseState()
        // Already live, so the player is restarted instead of changing mode.
        if (contentModeManager.currentMode is ContentMode.Live) {
            startPlayer(autoPlayback = true)
        } else {
            epgProvider?.setCurrentVodProgram(Program.emptyProgram())
            switchContentMode(ContentMode.Live)
        }
    }

    fun returnToLiveFromVodList() {
        if (contentModeManager.currentMode is ContentMode.Live) {
            startPlayer(autoPlayback = true, shouldTrackContentStartOnStart = true)
        } else {
            switchToLive()
        }
    }

    fun startVodPlayback(program: Program, isUserSelection: Boolean) {
        // Set before the VOD check, so the chosen program stays current even when playback falls
        // back to live.
        _currentProgram.value = program
        val currentConfig = getPlayerConfiguration()
        if (!currentConfig.isVodEnabled) {
            switchToLive()
            return
        }
        // Leaving Vod first means the next Vod mode is set from Idle, not from the previous Vod.
        if (contentModeManager.currentMode is ContentMode.Vod) {
            contentModeManager.setMode(ContentMode.Idle)
        }

        viewModelScope.launch {
            _currentTimestamp.emit(program.period.startTime * 1000)
        }

        if (isUserSelection) {
            // Выбор пользователя — показываем catch-up пре-ролл
            _needToShowCatchupPreRoll.set(true)
        }
        epgProvider?.setCurrentVodProgram(program)
        switchContentMode(ContentMode.Vod(program = program))
        processNewProgramStart(program, isStart = true)
    }

    private fun playNextProgram() {
        val currentProgramId = _currentProgram.value.programId
        // indexOfFirst gives -1 when the current program is not in vodPrograms, so the +1 makes
        // the index 0 and the check below skips to live. For example, a match at index 2 gives
        // next index 3.
        val nextProgramIndex = vodPrograms.indexOfFirst { it.programId == currentProgramId } + 1
        if (nextProgramIndex != 0 && nextProgramIndex < vodPrograms.size) {
            // Takes the first later program with a non-empty balancer. If there is none it falls
            // back to the last one, which may fail both branches below and end in an auto switch
            // to live.
            val nextProgram = vodPrograms
                .drop(nextProgramIndex)
                .find { !(it.vod?.balancer.isNullOrEmpty()) }
                ?: vodPrograms.last()
            val nextVod = nextProgram.vod
            when {
                nextVod != null && !nextVod.balancer.isNullOrEmpty() && !nextVod.isLiveStream &&
                        getPlayerConfiguration().isVodEnabled -> {
                    // Automatic advance to the next program never shows the catch-up pre-roll.
                    _needToShowCatchupPreRoll.set(false)
                    startVodPlayback(nextProgram, isUserSelection = false)
                    return
                }

                nextVod != null && nextVod.isLiveStream && isDvrEnabled() -> {
                    _needToShowCatchupPreRoll.set(false)
                    // Seconds to milliseconds for the DVR position.
                    catchUpPositionManager.setDvrPositionMs(nextProgram.period.startTime * 1000)
                    epgProvider?.setCurrentVodProgram(nextProgram)
                    switchContentMode(ContentMode.Dvr(program = nextProgram))
                    return
                }
            }
        }

        switchToLive(isAutoSwitch = true)
    }

    private fun checkVodProgramAvailability() {
        if (contentModeManager.currentMode !is ContentMode.Vod) return

        // Compared in seconds. 86400 is one day, and exactly one day does not yet emit.
        val currentTimestampSec = videoPlayer.currentTimestamp / 1000
        val programStartSec = _currentProgram.value.period.startTime
        val secondsSinceStart = currentTimestampSec - programStartSec

        // Прошло больше суток с начала программы
        if (secondsSinceStart > 86400) {
            _uiEvents.tryEmit(PlayerUiEvent.CatchupIsUnAvailable)
        }
    }

    private fun checkDvrProgramChange(timestampMs: Long) {
        if (contentModeManager.currentMode !is ContentMode.Dvr) {
            return
        }
        val currentDvrProgram = _currentProgram.value
        val timestampSec = timestampMs / 1000

        // The range is half-open. With start 1000 and end 4600, timestamp 4600 already looks up a
        // new program.
        if (timestampSec !in currentDvrProgram.period.startTime until currentDvrProgram.period.endTime) {
            val newProgram = epgProvider?.getProgramByTimestampSec(timestampSec)
            updateProgramIfChanged(newProgram)
        }
    }

    private fun updateProgramIfChanged(program: Program?) {
        val currentProgram = _currentProgram.value
        // Null, empty or same-id programs leave the current program and listeners untouched.
        if (program != null &&
            !program.isEmptyProgram &&
            program.programId != currentProgram.programId
        ) {
            _currentProgram.value = program
            processNewProgramStart(program)
        }
    }

    private fun processNewProgramStart(program: Program, isStart: Boolean = false) {
        // The client listener runs on Main, while the socdem update uses the scope's own
        // dispatcher.
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.epgListener.newProgramStarted(program.toClientProgram())
        }

        viewModelScope.launch {
            updateSocdem(isStart)
        }
    }

    private fun clearLivePauseState() {
        livePauseState = null
    }

    fun isSeekBarInteractiveEnable(): Boolean {
        val isVodSeekEnabled = getPlayerConfiguration().isVodEnabled
        return when (contentModeManager.currentMode) {
            is ContentMode.Dvr -> isDvrEnabled()
            is ContentMode.Vod -> isVodSeekEnabled
            is ContentMode.Live -> isDvrEnabled()
            is ContentMode.Idle -> false
        }
    }

    /**
     * DVR needs both the player configuration and the current program to allow it.
     */
    private fun isDvrEnabled() = getPlayerConfiguration().isDvrEnabled &&
            _currentProgram.value.isDvrEnabled

    fun timeCountsTimeChanged() {
        trackerManager.onTimeChanged()
    }

    fun getActualStream(): LiveStreamInfoResolver.MappedStreamInfo? {
        // Idle reads the same stream data as Live.
        return when (contentModeManager.currentMode) {
            is ContentMode.Dvr -> liveStreamInfoResolver?.dvrStreamData
            is ContentMode.Live,
            ContentMode.Idle -> liveStreamInfoResolver?.liveStreamData

            is ContentMode.Vod -> liveStreamInfoResolver?.vodStreamData
        }
    }

    override fun onDrmChange(drmState: DrmState) {
        getTrackerForLegacyIntegration()?.hasDrm(drmState.isDrm)
        getTrackerForLegacyIntegration()?.setDrmSystem(drmState.drmSystemName)
    }

    override fun onDrmRequestDurationChanged(durationMs: Long) {
        trackerManager.setDrmRequestMsec(durationMs)
    }

    override fun onBufferingStart() {
        externalListeners.bufferingPlayerListener?.bufferingStart()
    }

    override fun onBufferingEnd() {
        externalListeners.bufferingPlayerListener?.bufferingEnd()
    }
}
