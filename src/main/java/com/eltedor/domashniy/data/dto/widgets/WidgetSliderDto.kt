/*
 * Holds one slider widget item decoded by kotlinx.serialization, reading the JSON keys project_id
 * and is_paid into id and isPaid.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so missing keys still decode.
 */
@Serializable
data class WidgetSliderDto(
    @SerialName("project_id")
    val id: String? = null,
    override val images: List<PosterImageDto>? = null,
    val badge: String? = null,
    @SerialName("is_paid")
    override val isPaid: Boolean? = null,
    val deeplink: String? = null,
) : WidgetItemDto()
