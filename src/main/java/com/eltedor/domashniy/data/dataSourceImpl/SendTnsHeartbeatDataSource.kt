/*
 * Sends a heartbeat to the given URL through TnsApi and discards any response.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.tns.TnsApi

class SendTnsHeartbeatDataSource(
    private val api: TnsApi
) {
    suspend fun send(url: String) {
        api.sendTnsHeartbeat(url)
    }
}
