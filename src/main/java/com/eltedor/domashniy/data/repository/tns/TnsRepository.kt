/*
 * Declares sending one heartbeat for a HeartbeatTnsEntity at a given Long position.
 */
package com.eltedor.domashniy.data.repository.tns

import com.lorveren.siren_client.domain.models.HeartbeatTnsEntity

interface TnsRepository {
    suspend fun sendHeartbeat(heartbeatTnsEntity: HeartbeatTnsEntity, position: Long)

}
