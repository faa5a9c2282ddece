/*
 * Serializable playlist wrapper whose list of items may itself be null, not just empty.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistDto(
    val items: List<ItemDto>?
)
