package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The project a promo block advertises; every field may be absent.
 */
@Serializable
data class PromoProjectDto(
    val id: String? = null,
    val tag: String? = null,
    val title: String? = null,
    val year: Int? = null,
    val country: String? = null,
    val genres: List<String>? = null,
    val age: String? = null,
    @SerialName("preview_text") val previewText: String? = null,
)
