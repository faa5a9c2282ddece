/*
 * Holds one project entry decoded from JSON by kotlinx.serialization, with snake_case keys mapped
 * to camelCase properties through SerialName, and nested season and poster image objects decoded
 * by their own serializable types.
 */
package com.eltedor.domashniy.data.dto.project

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, type and images lack defaults, so under default Json settings those keys must appear;
 * images may be null but not omitted, and every other missing key becomes null.
 */
@Serializable
data class ProjectItemDto(
    val id: String,
    val type: ProjectItemType,
    val title: String? = null,

    @SerialName("preview_text")
    val previewText: String? = null,

    val country: String? = null,
    val year: Int? = null,
    val genres: List<String>? = null,
    val age: String? = null,
    val tag: String? = null,

    @SerialName("default_season_id")
    val defaultSeasonId: String? = null,

    val seasons: List<ProjectSeasonItemDto>? = null,

    val images: List<PosterImageDto>?,

    @SerialName("highlight_track_id")
    val highlightTrackId: String? = null,

    @SerialName("highlight_track_type")
    val highlightTrackType: HighlightTrackType? = null,

    @SerialName("is_paid")
    val isPaid: Boolean? = null,

    @SerialName("coins_badge")
    val coinsBadge: String? = null,

    @SerialName("is_favorite")
    val isFavorite: Boolean? = null,

    @SerialName("will_be_available")
    val willBeAvailable: Boolean? = null,

    @SerialName("notify_on_availability")
    val notifyOnAvailability: Boolean? = null,
)
