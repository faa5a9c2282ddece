/*
 * Declares a module-internal hook for showing video; its single method is deprecated, and
 * afterPause and sourceInfo are optional.
 */
package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.player.model.SourceInfo

internal interface ValvoroTVPlayerInternalInterface {

    @Deprecated("Internal method. Will be removed from API")
    fun showVideo(autoPlayback: Boolean, needNewPlayerInstance: Boolean, afterPause: Boolean = false, sourceInfo: SourceInfo? = null)
}
