/*
 * Forwards player pause, start, stop and heartbeat notices to DorraRaService, one suspend call per
 * notice. Each method opens a coroutineScope, launches the send on Dispatchers.IO and returns only
 * after that child finishes, so any exception thrown by the send reaches the caller. A null config
 * sends nothing. The four methods share no state and need no call order.
 */
package com.eltedor.domashniy.presentation.view.player

import com.eltedor.domashniy.domain.interactors.player.PlayerConfigData
import com.eltedor.domashniy_analytics.dorrara.DorraRaService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.dorrara.mediatagsdk.MediatagEvent

/**
 * Sends one DorraRa event per player state change, keyed by the config's morpheusId as text and
 * the current player position.
 */
class DorraRaEvents(
    private val dorraRaService: DorraRaService
) {

    suspend fun sendPauseDorraRaEvent(
        currentPlayerPosition: Long,
        playerConfig: PlayerConfigData?
    ) {
        // coroutineScope waits for the launched child, so the caller suspends until the send is
        // done rather than firing and forgetting.
        coroutineScope {
            // Runs the service call on the IO pool instead of the caller's dispatcher.
            launch(Dispatchers.IO) {
                // With a null config the block is skipped and the method returns without sending
                // anything.
                playerConfig?.let { config ->
                    val id = config.morpheusId.toString()
                    dorraRaService.sendEventSafely(
                        id,
                        currentPlayerPosition,
                        MediatagEvent.ViewTypes.PAUSE
                    )
                }
            }
        }
    }

    /**
     * Same flow as the pause method, tagged START.
     */
    suspend fun sendPlayDorraRaEvent(
        currentPlayerPosition: Long,
        playerConfig: PlayerConfigData?
    ) {
        coroutineScope {
            launch(Dispatchers.IO) {
                playerConfig?.let { config ->
                    val id = config.morpheusId.toString()
                    dorraRaService.sendEventSafely(
                        id,
                        currentPlayerPosition,
                        MediatagEvent.ViewTypes.START
                    )
                }

            }
        }
    }

    /**
     * Same flow as the pause method, tagged STOP.
     */
    suspend fun sendStopDorraRaEvent(
        currentPlayerPosition: Long,
        playerConfig: PlayerConfigData?
    ) {
        coroutineScope {
            launch(Dispatchers.IO) {
                playerConfig?.let { config ->
                    val id = config.morpheusId.toString()
                    dorraRaService.sendEventSafely(
                        id,
                        currentPlayerPosition,
                        MediatagEvent.ViewTypes.STOP
                    )
                }
            }
        }
    }

    /**
     * Same flow tagged HEARTBEAT; how often it is sent is left to the caller.
     */
    suspend fun sendHeartbeatDorraRaEvent(
        currentPlayerPosition: Long,
        playerConfig: PlayerConfigData?
    ) {
        coroutineScope {
            launch(Dispatchers.IO) {
                playerConfig?.let { config ->
                    val id = config.morpheusId.toString()
                    dorraRaService.sendEventSafely(
                        id,
                        currentPlayerPosition,
                        MediatagEvent.ViewTypes.HEARTBEAT
                    )
                }
            }
        }
    }
}
