/*
 * Serializable pair of neighbouring tracks, next and previous, each null when missing.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.Serializable

@Serializable
data class LinkedTracksDto(
    val next: TrackDto? = null,
    val previous: TrackDto? = null,
)
