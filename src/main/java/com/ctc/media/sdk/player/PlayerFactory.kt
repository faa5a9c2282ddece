package com.ctc.media.sdk.player

import android.content.Context
import ru.lorveren.player_sdk.core.MediaPlayer
import ru.lorveren.player_sdk.core.MediaPlayerImpl

/**
 * Builds a new player each call; the caller owns it and releases it.
 */
class PlayerFactory(
    private val context: Context,
) {
    fun create(): MediaPlayer = MediaPlayerImpl(context)
}
