package com.eltedor.domashniy.domain.models.widgets

/**
 * Данные группы новых видео для UI.
 *
 * @property id Id группы.
 * @property count Количество новых видео.
 * @property title Заголовок.
 * @property caption Подпись.
 */
data class NewVideosGroupMeta(
    val id: String,
    val count: Int,
    val title: String,
    val caption: String,
)
