/*
 * Declares what a player implementation must provide: read-only playback metrics, a writable
 * volume, calls that load and release content, seeking, and control of subtitles, quality and
 * bitrate caps. It also has optional P2P switches. Nested sealed types model the player's phase
 * and which kind of content is playing, and each content kind carries its own mutable phase. A few
 * members have empty default bodies, so an implementation only overrides them when it supports the
 * feature.
 */
package ru.welsavia.channelone.tv1player.ui

import androidx.media3.ui.PlayerView
import ru.welsavia.channelone.tv1player.entities.DrmInfo
import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.entities.VideoProperties
import ru.welsavia.channelone.tv1player.p2p.model.ValvoroTeleportConfiguration
import ru.welsavia.channelone.tv1player.player.model.LoadControlsProperties
import ru.welsavia.channelone.tv1player.player.model.SourceInfo
import ru.welsavia.channelone.tv1player.util.PlaybackPosition

interface VideoPlayer {
    /**
     * Phases are singleton objects compared by identity, while ERROR is a plain class holding the
     * exception, so two ERROR values are equal only when they are the same instance.
     */
    sealed class State {
        object NULL : State()
        object PREPARING : State()
        object PREPARED : State()
        object STARTED : State()
        object PAUSED : State()
        object STOPPED : State()
        object ENDED : State()
        class ERROR(val exception: Exception) : State()
    }

    sealed class ContentType {

        /**
         * State is a var in every subclass, so it can be changed in place. It is also a data-class
         * constructor property, so equals and hashCode include it. VOD(PAUSED) therefore differs
         * from VOD(STARTED), and an object's hash changes after its state is mutated.
         */
        abstract var state: State

        /**
         * Each subclass restates the two copy methods because a data class's generated copy exists
         * only on the concrete type, not on the sealed parent.
         */
        data class VOD(override var state: State = State.NULL) : ContentType() {
            override fun fullCopy(): ContentType = copy()
            override fun copyWithState(newState: State): ContentType = copy(state = newState)
        }

        data class DVR(override var state: State = State.NULL) : ContentType() {
            override fun fullCopy(): ContentType = copy()
            override fun copyWithState(newState: State): ContentType = copy(state = newState)
        }

        data class MAIN(override var state: State = State.NULL) : ContentType() {
            override fun fullCopy(): ContentType = copy()
            override fun copyWithState(newState: State): ContentType = copy(state = newState)
        }

        data class ADVERT(override var state: State = State.NULL) : ContentType() {
            override fun fullCopy(): ContentType = copy()
            override fun copyWithState(newState: State): ContentType = copy(state = newState)
        }

        data class NULL(override var state: State = State.NULL) : ContentType() {
            override fun fullCopy(): ContentType = copy()
            override fun copyWithState(newState: State): ContentType = copy(state = newState)
        }

        data class RESTRICTION(override var state: State = State.NULL) : ContentType() {
            override fun fullCopy(): ContentType = copy()
            override fun copyWithState(newState: State): ContentType = copy(state = newState)
        }

        data class GEO_BLOCKED(override var state: State = State.NULL) : ContentType() {
            override fun fullCopy(): ContentType = copy()
            override fun copyWithState(newState: State): ContentType = copy(state = newState)
        }

        /**
         * fullCopy returns a new object of the same subtype with the same state. copyWithState
         * keeps the subtype and swaps only the state: MAIN(PAUSED).copyWithState(STARTED) gives
         * MAIN(STARTED) and leaves the original at PAUSED. Both copies are shallow, so an ERROR
         * state and its exception are shared.
         */
        abstract fun fullCopy(): ContentType
        abstract fun copyWithState(newState: State): ContentType

    }

    val currentWindowIndex: Int
    val currentPosition: Long
    val liveWindowDuration: Long
    val duration: Long // Total duration of video
    val bufferedPosition: Long // Position of the buffer
    val totalBufferedDuration: Long // Total duration of buffer
    val liveOffset: Long
    val currentTimestamp: Long
    val selectedVideoProperties: VideoProperties?
    val availableVideoProperties: List<VideoProperties>
    val availableSubtitles: List<Subtitle>
    val bufferingSate: Boolean
    val isBufferingActive: Boolean
    val bitrate: Int
    val bandwidth: Long

    var volume: Float

    val currentState: State

    val contentType: ContentType

    fun setDisplay(holder: PlayerView?)

    fun setUserAgent(externalUserAgent: String)

    fun setTunnelingEnabled(isTunnelingEnabled: Boolean)

    /**
     * The default body does nothing, so implementations without selectable extension renderers
     * need not override it; null is accepted.
     */
    fun setExtensionRendererMode(extensionRendererMode: Int?) = Unit

    /**
     * This is overloaded by the PlaybackPosition variant below, and callers pick one by argument
     * type.
     */
    fun seekTo(position: Long)

    fun seekToDvr(position: Long)

    fun setState(contentType: ContentType)

    /**
     * valvoroTeleportConfiguration and dvrSeekTimestamp default to null, so callers without P2P or
     * a DVR start point can omit them.
     */
    fun prepareVideo(
        needNewPlayerInstance: Boolean,
        sourceInfo: SourceInfo,
        drmInfo: DrmInfo?,
        loadControlsProperties: LoadControlsProperties,
        contentType: ContentType,
        connectionTimeout: Int,
        readTimeout: Int,
        valvoroTeleportConfiguration: ValvoroTeleportConfiguration? = null,
        dvrSeekTimestamp: Long? = null,
    )

    fun release()

    fun enableSubtitles(subtitles: Subtitle?): Boolean

    fun disableSubtitles(): Boolean

    fun muteVolume()

    fun restoreVolume()

    fun selectQuality(quality: Quality): Boolean

    fun selectNextSubtitle()

    /**
     * This is a default no-op, as is disableP2p, so players without P2P support silently ignore
     * both calls.
     */
    fun enableP2p() = Unit

    fun seekTo(position: PlaybackPosition)

    fun disableP2p() = Unit

    fun setForceCappingBitrate(bitrate: Int?)

    fun setAutoCappingIsEnabled(isAutoCappingEnabled: Boolean)

    fun setAestheteCappingBitrate(bitrate: Int?)

    fun setMaxResolution(height: Int, width: Int)

    enum class ErrorCode {
        ADVERT,
        MAIN_VIDEO,
        NETWORK,
        LIVE_STREAM,
        REMOTE_CONFIG
    }
}
