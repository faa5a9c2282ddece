/*
 * Shows feedback options and passes the chosen parameters to sendFeedback; send results arrive
 * through onSendSuccess or onSendError.
 */
package ru.welsavia.channelone.tv1player.player.listeners

import ru.welsavia.channelone.tv1player.entities.FeedbackOption
import ru.welsavia.channelone.tv1player.entities.FeedbackRequestParams

interface FeedbackUIListener {
    fun onShowDialog(options: List<FeedbackOption>, sendFeedback: (FeedbackRequestParams) -> Unit)
    fun onSendError(info: String)
    fun onSendSuccess()
}
