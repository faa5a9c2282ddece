/*
 * A single widget media entry: its type and image URL.
 */
package com.eltedor.domashniy.models

import com.eltedor.domashniy.data.dto.widgets.WidgetMediaType

data class UiWidgetMediaItem(
    val type: WidgetMediaType,
    val imageUrl: String
)
