/*
 * Serializable generic wrapper for playlist items, whose type must extend BasePlayListItemDto;
 * items may be null.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistDto<T : BasePlayListItemDto>(
    val items: List<T>? = null,
)
