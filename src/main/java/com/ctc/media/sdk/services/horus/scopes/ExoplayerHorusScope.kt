/*
 * Turns one ExoPlayer's play, pause, buffering and end changes into telemetry JSON objects. A
 * listener attached at construction pushes event names into a buffered shared flow without
 * suspending. events then maps each name to an object whose number, position, volume, connection
 * and device id are read when the name is collected, not when it happened. release detaches the
 * listener.
 */
package com.ctc.media.sdk.services.horus.scopes

import android.content.Context
import android.media.AudioManager
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.ctc.media.sdk.services.ConnectivityRepository
import com.ctc.media.sdk.services.DeviceIdProvider
import com.ctc.media.sdk.services.horus.HorusEventNumerator
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Telemetry of one player: its playback changes as numbered events with the player's position,
 * the device's volume, connection and id.
 */
class ExoplayerHorusScope(
    private val exoPlayer: ExoPlayer,
    private val context: Context,
    private val audioManager: AudioManager,
    private val horusEventNumerator: HorusEventNumerator,
    private val connectivityRepository: ConnectivityRepository,
    private val deviceIdProvider: DeviceIdProvider,
) {
    /**
     * The listener callbacks need tryEmit, which never suspends. With 16 slots and DROP_OLDEST, a
     * burst of more than 16 uncollected names loses the oldest, and with no collector names are
     * discarded because replay is 0.
     */
    private val changes = MutableSharedFlow<String>(extraBufferCapacity = 16, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            changes.tryEmit(if (isPlaying) "play" else "pause")
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // Other states, such as idle and ready, emit nothing.
            when (playbackState) {
                Player.STATE_BUFFERING -> changes.tryEmit("buffering")
                Player.STATE_ENDED -> changes.tryEmit("end")
            }
        }
    }

    init {
        exoPlayer.addListener(listener)
    }

    /**
     * Each collector runs this map itself, so two collectors would draw two numbers for the same
     * change. The numerator advances once per collected event, not per player change.
     */
    val events: Flow<JsonObject> = changes.map { name ->
        JsonObject(
            mapOf(
                "event" to JsonPrimitive(name),
                "number" to JsonPrimitive(horusEventNumerator.next()),
                "position_ms" to JsonPrimitive(exoPlayer.currentPosition),
                "volume" to JsonPrimitive(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)),
                "connected" to JsonPrimitive(connectivityRepository.isConnected()),
                "device_id" to JsonPrimitive(deviceIdProvider.getDeviceId()),
                "package" to JsonPrimitive(context.packageName),
            )
        )
    }

    /**
     * Collectors of events are not stopped by this; the shared flow never completes, so they stay
     * suspended until their own scope ends.
     */
    fun release() {
        exoPlayer.removeListener(listener)
    }
}
