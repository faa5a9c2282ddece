/*
 * Serializable pair of linked track items, next and previous, either of which may be null.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.Serializable

@Serializable
data class LinkedTracksDto(
    val next: LinkedTrackItem?,
    val previous: LinkedTrackItem?
)
