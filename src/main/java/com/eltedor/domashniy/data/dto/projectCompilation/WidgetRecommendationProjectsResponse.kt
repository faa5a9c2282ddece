/*
 * Describes a widget of recommended projects decoded by kotlinx.serialization, with
 * RecommendationProjectItemDto entries nested in items.
 */
package com.eltedor.domashniy.data.dto.projectCompilation

import com.eltedor.domashniy.data.dto.page.ContentType
import kotlinx.serialization.Serializable

/**
 * contentType is the only non-nullable property, so a JSON null there fails decoding.
 */
@Serializable
data class WidgetRecommendationProjectsResponse(
    val title: String?,
    val contentType: ContentType,
    val background: String?,
    val items: List<RecommendationProjectItemDto>?
)
