/*
 * Re-enables the feedback button and then emits a result event marked unsuccessful, with empty
 * text.
 */
package ru.welsavia.channelone.tv1player.ui

import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent

internal suspend fun ValvoroTVPlayerViewModel.emitFeedbackEvents() {
    _uiEvents.emit(PlayerUiEvent.FeedbackButtonEnable)
    _uiEvents.emit(PlayerUiEvent.ShowFeedbackResultInfo(false, ""))
}
