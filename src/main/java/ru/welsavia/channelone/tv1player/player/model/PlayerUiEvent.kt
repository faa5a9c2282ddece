/*
 * Defines the closed set of UI events that the player side sends to its screen, covering dialogs,
 * progress, content mode, programs, feedback, blackout and closing the activity. Because the class
 * is sealed, a `when` over these events can list every case without an else branch. Payload-free
 * events are singleton objects, while the others are data classes holding the values to show.
 */
package ru.welsavia.channelone.tv1player.player.model

import ru.welsavia.channelone.tv1player.entities.FeedbackResult
import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.VideoProperties
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.ui.ContentMode

sealed class PlayerUiEvent {

    /**
     * The view calls primaryAction when the user confirms. Data-class equality compares this
     * lambda by reference, so events with different lambdas are never equal.
     */
    data class ShowWarningDialog(
        val warningId: WarningId,
        val primaryAction: () -> Unit,
        val messageIfNoFirstPlayOrAdText: String?
    ) : PlayerUiEvent()

    data class ShowErrorDialog(
        val errorId: ErrorId,
        val individualErrorCode: String?,
        val isCloseActivityWhenNegative: Boolean
    ) : PlayerUiEvent()

    data class ContentModeChanged(val contentMode: ContentMode) : PlayerUiEvent()

    object ShowProgressBar : PlayerUiEvent()

    object ShowRecordedBroadcasts : PlayerUiEvent()

    data class UpdatePrograms(val programs: List<Program>) : PlayerUiEvent()

    data class ShowQualityDialog(
        val availableQualities: List<VideoProperties>,
        val currentQuality: Quality
    ) : PlayerUiEvent()

    data class AdClick(val url: String) : PlayerUiEvent()

    data class UpdateMuteState(val isMuted: Boolean) : PlayerUiEvent()

    object FeedbackButtonEnable : PlayerUiEvent()
    object FeedbackButtonDisable : PlayerUiEvent()

    object HideValvoroWelcomeMessage : PlayerUiEvent()

    /**
     * The view hands the user's chosen FeedbackResult back through this callback.
     */
    data class ShowFeedbackDialog(
        val primaryAction: (feedbackResult: FeedbackResult) -> Unit
    ) : PlayerUiEvent()

    data class ShowFeedbackResultInfo(
        val isSuccess: Boolean,
        val extras: String
    ) : PlayerUiEvent()

    object CatchupIsUnAvailable : PlayerUiEvent()
    object NexVodProgram : PlayerUiEvent()

    object DismissDialog : PlayerUiEvent()

    /**
     * BlackoutStart and BlackoutFinish arrive as separate events, and each flag decides only what
     * happens to the blackout message.
     */
    data class BlackoutStart(val isNeedDefaultBlackoutMessage: Boolean) : PlayerUiEvent()
    data class BlackoutFinish(val isNeedHideBlackoutMessage: Boolean) : PlayerUiEvent()

    data class DisableStreamPlayerUi(val showProgressBar: Boolean) : PlayerUiEvent()
    object EnableStreamPlayerUi : PlayerUiEvent()

    object FinishActivity : PlayerUiEvent()
}
