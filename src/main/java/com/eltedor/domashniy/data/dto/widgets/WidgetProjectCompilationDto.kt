/*
 * Models one project compilation item of a widget for kotlinx.serialization; every field is
 * nullable and defaults to null, so missing keys decode as null.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Overrides images and isPaid from WidgetItemDto.
 */
@Serializable
data class WidgetProjectCompilationDto(
    val id: String? = null,
    @SerialName("project_id") val projectId: String? = null,
    override val images: List<PosterImageDto>? = null,
    val url: String? = null,
    val title: String? = null,
    @SerialName("is_paid") override val isPaid: Boolean? = null,
    val tag: String? = null,
    @SerialName("coins_badge") val coinsBadge: String? = null
) : WidgetItemDto()
