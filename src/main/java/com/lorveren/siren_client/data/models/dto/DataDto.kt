package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Both parts default to null; T must implement BasePlayListItemDto.
 */
@InternalSerializationApi
@Serializable
data class DataDto<T : BasePlayListItemDto>(
    val config: ConfigDto? = null,
    val playlist: PlaylistDto<T>? = null,
    )
