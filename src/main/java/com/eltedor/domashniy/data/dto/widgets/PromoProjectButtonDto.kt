package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO промо-кнопки проекта.
 */
@Serializable
data class PromoProjectButtonDto(
    val type: PromoButtonType? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val tag: String? = null,
    val url: String? = null,
    val icons: List<PromoProjectButtonIconDto>? = null,
    val show: Boolean = true,
    @SerialName("button_show") val buttonShow: Boolean? = null,
)
