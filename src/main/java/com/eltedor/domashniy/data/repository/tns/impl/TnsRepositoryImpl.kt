/*
 * Builds a heartbeat URL from the entity and position and sends it through the data source.
 */
package com.eltedor.domashniy.data.repository.tns.impl

import com.lorveren.siren_client.domain.models.HeartbeatTnsEntity
import com.eltedor.domashniy.data.dataSourceImpl.SendTnsHeartbeatDataSource
import com.eltedor.domashniy.data.repository.tns.TnsRepository
import com.eltedor.domashniy.utils.TnsUrlBuilder

class TnsRepositoryImpl(
    private val tnsHeartbeatDataSource: SendTnsHeartbeatDataSource,
    private val tnsUrlBuilder: TnsUrlBuilder
) : TnsRepository {

    override suspend fun sendHeartbeat(
        heartbeatTnsEntity: HeartbeatTnsEntity,
        position: Long
    ) {
        // Exceptions from building or sending are caught and dropped, so nothing is returned or
        // rethrown.
        runCatching {
            val url = tnsUrlBuilder.buildUrl(heartbeatTnsEntity, position)
            // For a blank URL, this return exits sendHeartbeat without sending, because
            // runCatching is inline.
            if (url.isBlank()) return

            tnsHeartbeatDataSource.send(url)
        }
    }


}
