/*
 * Holds a deserialized mini-slider widget; every field defaults to null, so absent keys decode
 * without error.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * project_id and is_paid map snake_case keys; images and isPaid fill the WidgetItemDto contract.
 */
@Serializable
data class WidgetMiniSliderDto(
    @SerialName("project_id") val projectId: String? = null,
    override val images: List<PosterImageDto>? = null,
    @SerialName("is_paid") override val isPaid: Boolean? = null,
    val videos: List<WidgetMediaItemDto>? = null,
    val deeplink: String? = null,
) : WidgetItemDto()
