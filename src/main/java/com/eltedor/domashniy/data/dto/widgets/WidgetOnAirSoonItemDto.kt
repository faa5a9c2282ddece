/*
 * Describes one widget item decoded from JSON by kotlinx.serialization, with every field optional.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so absent keys decode as null; snake_case keys map through
 * SerialName, and images and isPaid override WidgetItemDto members.
 */
@Serializable
data class WidgetOnAirSoonItemDto(
    val gradient: String? = null,
    override val images: List<PosterImageDto>? = null,       // API: images
    @SerialName("project_id") val projectId: String? = null,
    @SerialName("start_date") val startDate: Long? = null,
    val tag: String? = null,
    val title: String? = null,
    @SerialName("is_paid") override val isPaid: Boolean? = null,
    @SerialName("coins_badge") val coinsBadge: String? = null,
) : WidgetItemDto()
