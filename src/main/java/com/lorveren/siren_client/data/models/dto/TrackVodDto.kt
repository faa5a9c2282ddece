/*
 * Optional VOD location fields of a track, encoded and decoded by a custom serializer.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.Serializable

@Serializable(with = TrackVodDtoSerializer::class)
data class TrackVodDto(
    val hostname: String? = null,
    val link: String? = null,
    val playerLink: String? = null,
    val queryParams: Map<String, String>? = null
)
