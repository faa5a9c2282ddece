/*
 * Moderates the player's shared event stream: each moderateEvents call wraps the same SharedFlow,
 * runs an optional callback once subscribed, resets an error counter when playing starts, then
 * filters out Error events and maps any Error left into ErrorWrapped.
 */
package com.eltedor.domashniy.player

import com.eltedor.domashniy.player.base.PlayerEventsModerator
import com.eltedor.domashniy.player.data.PlayerEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onSubscription

class PlayerEventsModeratorImpl(
    private val flow: SharedFlow<PlayerEvent>
) : PlayerEventsModerator {

    /**
     * Kept on the instance, not per collector, so every flow returned by moderateEvents resets
     * this one counter.
     */
    private var errorCounter = 0

    override fun moderateEvents(onPlayerEventsSubscribe: (suspend () -> Unit)?): Flow<PlayerEvent> {
        return flow
            .onSubscription {
                // onSubscription runs after the collector is registered, so events emitted from
                // the callback still reach this collector.
                onPlayerEventsSubscribe?.invoke()
            }
            .onEach { event ->
                when (event) {
                    is PlayerEvent.PlayingStarted -> errorCounter = 0
                    else -> Unit
                }
            }
            .filter { playerEvent ->
//                отбрасываем ошибки, кроме неудачных изменений длины видео
                isNotError(playerEvent) || isFailedLengthChanges(playerEvent)
            }
            .map { playerEvent ->
                mapPlayerErrors(playerEvent = playerEvent)
            }
    }

    private fun isNotError(event: PlayerEvent): Boolean {
        return event !is PlayerEvent.Error
    }

    private fun isFailedLengthChanges(event: PlayerEvent): Boolean {
        return event is PlayerEvent.EventLengthChanged && !event.isSuccess
    }

    /**
     * An Error becomes ErrorWrapped holding a new Exception with no message, so the original
     * error's details are not passed on.
     */
    private fun mapPlayerErrors(playerEvent: PlayerEvent): PlayerEvent {
        return when (playerEvent) {
            is PlayerEvent.Error -> PlayerEvent.ErrorWrapped(
                Exception()
            )
            else -> playerEvent
        }
    }
}
