package com.eltedor.domashniy.domain.models.widgets

import com.eltedor.domashniy.data.dto.page.ContentType

/**
 * WidgetEntity represents the domain entity of widget.
 *
 * @property title - name of block
 * @property widgetUrl - query for get block from page
 * @property items - list of items in block
 */
open class WidgetEntity(
    open val title: String,
    open val contentType: ContentType,
    open val widgetUrl: String,
    open val background: String?,
    open val priority: Double,
    open val items: List<WidgetItemEntity>,
) {
    /**
     * Open classes cannot be data classes, so copy is hand-written; it always builds a plain
     * WidgetEntity, so a subclass instance loses its own type and any extra fields.
     */
    fun copy(
        title: String = this.title,
        contentType: ContentType = this.contentType,
        widgetUrl: String = this.widgetUrl,
        background: String? = this.background,
        priority: Double = this.priority,
        items: List<WidgetItemEntity> = this.items,
    ): WidgetEntity = WidgetEntity(title, contentType, widgetUrl, background, priority, items)

    companion object {
        // Shared placeholder with UNKNOWN content type, zero priority and no items.
        val Empty = WidgetEntity(
            title = "",
            contentType = ContentType.UNKNOWN,
            widgetUrl = "",
            background = null,
            priority = 0.0,
            items = emptyList()
        )
    }
}
