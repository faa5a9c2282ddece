package com.eltedor.domashniy.domain.models.topProject

import com.eltedor.domashniy.data.dto.page.ContentType

/**
 * Доменная сущность ленты топового контента.
 *
 * @property title Заголовок ленты.
 * @property contentType Тип контента.
 * @property background Фон ленты.
 * @property items Элементы ленты.
 */
data class ContentTopProject(
    val title: String,
    val contentType: ContentType,
    val background: String,
    val items: List<WidgetTopProjectItem>,
) {
    companion object {
        /**
         * Value for an absent feed: blank title and background, no items, and a type always fixed
         * to TOP_PROJECTS.
         */
        val EmptyContentTopProject = ContentTopProject(
            title = "",
            contentType = ContentType.TOP_PROJECTS,
            background = "",
            items = emptyList(),
        )
    }
}
