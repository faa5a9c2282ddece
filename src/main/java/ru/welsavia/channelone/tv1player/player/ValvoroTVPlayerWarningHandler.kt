/*
 * Handles the player's warnings, one WarningId per call.
 */
package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.player.model.WarningId

interface ValvoroTVPlayerWarningHandler {
    fun handleWarning(warningId: WarningId)
}
