/*
 * Serializable wrapper whose single data field nests one PlayerConfigData object.
 */
package com.eltedor.domashniy.data.player.data

import kotlinx.serialization.Serializable

@Serializable
data class PlayerConfigResponse(
    val data: PlayerConfigData
)
