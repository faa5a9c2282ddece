/*
 * Switches to the main dispatcher and suspends until the feedback success event has been emitted
 * there.
 */
package ru.welsavia.channelone.tv1player.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ValvoroTVPlayerViewModel.showFeedbackSuccessOnMain() {
    withContext(Dispatchers.Main) {
        emitFeedbackSuccess()
    }
}
