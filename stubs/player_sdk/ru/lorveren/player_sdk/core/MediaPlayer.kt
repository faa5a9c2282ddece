// Stand-in for the vendor player SDK ru.lorveren.player_sdk, which the tree does not hold: a plain
// player over media3 ExoPlayer with only the members the stories SDK calls.
package ru.lorveren.player_sdk.core

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

interface MediaPlayer {
    val exoPlayer: ExoPlayer

    var isMuted: Boolean

    fun play(url: String, subtitleLanguage: String? = null)

    fun pause()

    fun resume()

    fun seekTo(positionMs: Long)

    fun release()
}

class MediaPlayerImpl(context: Context) : MediaPlayer {
    override val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build().apply {
        repeatMode = Player.REPEAT_MODE_OFF
    }

    override var isMuted: Boolean
        get() = exoPlayer.volume == 0f
        set(value) {
            exoPlayer.volume = if (value) 0f else 1f
        }

    override fun play(url: String, subtitleLanguage: String?) {
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
            .setPreferredTextLanguage(subtitleLanguage)
            .build()
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    override fun pause() {
        exoPlayer.pause()
    }

    override fun resume() {
        exoPlayer.play()
    }

    override fun seekTo(positionMs: Long) {
        exoPlayer.seekTo(positionMs)
    }

    override fun release() {
        exoPlayer.release()
    }
}
