package com.eltedor.domashniy.data.mappers.widgets

import com.ctc.media.sdk.projects.models.domain.Container
import com.ctc.media.sdk.projects.models.domain.ContainerTileContent
import com.ctc.media.sdk.utils.getProjectId
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity

/**
 * Type, priority and items come from the caller. Alias is always null, and widgetId is the
 * container id as text.
 */
fun Container.mapToWidget(
    type: ContentType,
    priority: Double,
    items: List<ContainerTileContent>,
) : WidgetEntity = WidgetEntity(
    title = attributes.title,
    type = type,
    widgetId = id.toString(),
    alias = null,
    priority = priority,
    items = items.map { item ->
        WidgetItemEntity.StoriesProjectItemEntity(
            widgetId = item.attributes.link.getProjectId() ?: 0,
            mediaType = item.type,
            attributes = item.attributes,
        )
    },
)
