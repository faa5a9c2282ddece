package com.eltedor.domashniy.domain.models.topProject

import com.eltedor.domashniy.data.common.PosterImageUi

/**
 * Доменная модель элемента ленты топового контента для UI.
 */
data class WidgetTopProjectItem(
    val projectId: String,
    val images: List<PosterImageUi>,
    val badge: String?,
    val isPaid: Boolean,
    val coinsBadge: String?,
)
