/*
 * Wraps a list of widget media items and picks one by media type.
 */
package com.eltedor.domashniy.models

import com.eltedor.domashniy.data.dto.widgets.WidgetMediaType

data class UiWidgetMedia(val mediaItems: List<UiWidgetMediaItem>) {
    fun getMediaUrl(imageType: WidgetMediaType = WidgetMediaType.UNKNOWN): String? {
        // UNKNOWN returns the first item; any other type returns the first item of that type. An
        // empty list or no match yields null.
        return if (imageType != WidgetMediaType.UNKNOWN) mediaItems.firstOrNull { it.type == imageType }?.imageUrl
        else mediaItems.firstOrNull()?.imageUrl
    }

    fun getMedia(imageType: WidgetMediaType = WidgetMediaType.UNKNOWN): UiWidgetMediaItem? {
        return if (imageType == WidgetMediaType.UNKNOWN) mediaItems.firstOrNull()
        else mediaItems.firstOrNull { it.type == imageType }
    }
}
