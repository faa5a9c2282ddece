/*
 * Receives DRM state changes and the duration of DRM requests in milliseconds.
 */
package ru.welsavia.channelone.tv1player.player.callbacks

import ru.welsavia.channelone.tv1player.player.DrmState

interface DrmCallBack {
    fun onDrmChange(drmState: DrmState)
    fun onDrmRequestDurationChanged(durationMs: Long)
}
