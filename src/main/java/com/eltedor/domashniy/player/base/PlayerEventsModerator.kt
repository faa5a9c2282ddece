/*
 * Declares a PlayerEvent Flow source that takes an optional suspend callback, null by default.
 */
package com.eltedor.domashniy.player.base

import com.eltedor.domashniy.player.data.PlayerEvent
import kotlinx.coroutines.flow.Flow

interface PlayerEventsModerator {

    class FinishPlayerError : Throwable()

    fun moderateEvents(onPlayerEventsSubscribe: (suspend () -> Unit)? = null): Flow<PlayerEvent>
}
