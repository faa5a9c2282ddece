package com.eltedor.domashniy.presentation.common

import com.eltedor.domashniy.presentation.common.base.BaseWidgetImageTitledSubtitledTimedHorizontalItem
import com.eltedor.domashniy.presentation.common.data.UiImages

/**
 * UI-модель горизонтальной плитки видео с указанием длительности.
 *
 * Поля:
 * - [id] — уникальный идентификатор.
 * - [images] — изображения плитки.
 * - [title] — заголовок видео.
 * - [subtitle] — описание или подзаголовок.
 * - [duration] — длительность видео в строковом формате.
 * - [playerConfig] — конфигурация плеера.
 */
data class UiWidgetWatchVideoTimedHorizontal(
    override val id: String,
    override val images: UiImages?,
    override val title: String?,
    override val subtitle: String?,
    override val duration: String?,
    val playerConfig: String
): BaseWidgetImageTitledSubtitledTimedHorizontalItem(id, images, title, subtitle, duration)
