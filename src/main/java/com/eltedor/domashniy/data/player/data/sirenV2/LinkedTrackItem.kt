/*
 * Holds a linked-track record read and written with kotlinx.serialization; every field is
 * nullable, and trackVod uses TrackVodDtoSerializer instead of its default serializer.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.Serializable

@Serializable
data class LinkedTrackItem(
    val canonicalUrl: String?,
    val caption: String?,
    val episode: Int?,
    val projectId: Int?,
    val season: Int?,
    val thumbnail: String?,
    val trackHubId: Int?,
    val trackId: Int?,
    @Serializable(with = TrackVodDtoSerializer::class)
    val trackVod: TrackVodDto?
)
