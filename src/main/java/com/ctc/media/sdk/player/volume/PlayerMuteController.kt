/*
 * Keeps the mute flag in a StateFlow and mirrors it into preferences as the string "true" or
 * "false".
 */
package com.ctc.media.sdk.player.volume

import com.ctc.media.sdk.utils.preferences.DataStorePreference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One mute switch for every player of the SDK, kept on the device.
 */
class PlayerMuteController(
    private val preference: DataStorePreference,
) {
    /**
     * Stays false until restore runs, so collectors first see the player unmuted.
     */
    private val _isMuted = MutableStateFlow(false)
    val isMuted: StateFlow<Boolean> = _isMuted.asStateFlow()

    suspend fun restore() {
        // Any stored value other than "true", including none, reads as unmuted.
        _isMuted.value = preference.getString(KEY) == true.toString()
    }

    suspend fun setMuted(isMuted: Boolean) {
        _isMuted.value = isMuted
        preference.putString(KEY, isMuted.toString())
    }

    private companion object {
        const val KEY = "player_muted"
    }
}
