/*
 * Serializable pairing of an optional config and optional playlist; either field may hold null.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.Serializable

@Serializable
data class DataDto(
    val config: ConfigDto?,
    val playlist: PlaylistDto?
)
