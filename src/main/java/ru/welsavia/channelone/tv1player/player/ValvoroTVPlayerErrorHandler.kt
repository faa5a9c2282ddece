package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.player.model.ErrorId

/**
 * Handles the player's errors; the default one shows the error dialog.
 */
abstract class ValvoroTVPlayerErrorHandler {
    abstract fun handleError(errorId: ErrorId, individualErrorCode: String?)
}
