/*
 * Holds one promo-project content item decoded with kotlinx.serialization, filling the shared
 * ContentItemDto fields plus project-specific data; every property has a default, so absent JSON
 * keys decode to null, false or an empty list.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContentPromoProjectDto(
    override val contentType: ContentType = ContentType.PROMO_PROJECT,
    override val title: String? = null,
    override val background: String? = null,
    override val items: List<WidgetItemDto>? = null,

    val id: String? = null,
    val url: String? = null,
    @SerialName("favorite_button_available") val favoriteButtonAvailable: Boolean = false,
    @SerialName("is_favorite") val isFavorite: Boolean = false,
    val buttons: List<PromoProjectButtonDto> = emptyList(),
    val images: List<WidgetMediaItemDto> = emptyList(),
    val videos: List<WidgetMediaItemDto> = emptyList(),
    val project: PromoProjectDto? = null,
    @SerialName("preview_text") val previewText: String? = null,
    val episodes: List<PromoProjectEpisodeDto> = emptyList(),
    @SerialName("morpheus_track_id") val morpheusTrackId: Int? = null,
) : ContentItemDto()
