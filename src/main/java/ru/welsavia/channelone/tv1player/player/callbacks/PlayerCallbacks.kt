/*
 * Declares setters through which a player accepts listeners for playback state, DRM, buffering and
 * bandwidth estimate events.
 */
package ru.welsavia.channelone.tv1player.player.callbacks

interface PlayerCallbacks {
    fun setPlaybackStateListener(playbackStateCallback: PlaybackStateCallback)
    fun setDrmChangeListener(drmCallBack: DrmCallBack)
    fun setBufferingListener(bufferingCallback: BufferingCallback)
    fun setBandwidthEstimateListener(bandwidthEstimateCallback: BandwidthEstimateCallback)
}
