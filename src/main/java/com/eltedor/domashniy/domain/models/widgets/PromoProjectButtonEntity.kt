package com.eltedor.domashniy.domain.models.widgets

import com.eltedor.domashniy.data.dto.widgets.PromoButtonType

/**
 * Доменная модель кнопки раздела промо-проектов.
 */
data class PromoProjectButtonEntity(
    val type: PromoButtonType,
    val title: String,
    val subtitle: String,
    val url: String,
    val icons: List<PromoProjectButtonIcon>,
)
