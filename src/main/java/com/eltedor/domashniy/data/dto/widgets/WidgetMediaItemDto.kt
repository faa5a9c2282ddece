/*
 * One widget media entry; missing fields decode as null and UNKNOWN.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.Serializable

@Serializable
data class WidgetMediaItemDto(
    val url: String? = null,
    val type: WidgetMediaType = WidgetMediaType.UNKNOWN,
)
