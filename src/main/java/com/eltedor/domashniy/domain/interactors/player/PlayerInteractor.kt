/*
 * Declares the player's suspend operations: building a Result-wrapped PlayerConfigData from a
 * track DTO plus a morpheus id, and reporting a heartbeat together with a playback position.
 */
package com.eltedor.domashniy.domain.interactors.player

import com.lorveren.siren_client.domain.models.HeartbeatTnsEntity
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto

internal interface PlayerInteractor {

    suspend fun getPlayerConfigData(trackVod: TrackVodDto, morpheusId: Int): Result<PlayerConfigData>

    suspend fun sendTnsHeartbeat(
        heartbeatTnsEntity: HeartbeatTnsEntity,
        position: Long,
    )
}
