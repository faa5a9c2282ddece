package com.eltedor.domashniy.presentation.common.components.widgets.bannerAnnounce

import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity

internal fun WidgetItemEntity.BannerAnnounceItemEntity.normalizedClickUrl(): String {
    val rawUrl = clickUrl.trim()
    if (rawUrl.isBlank()) return ""

    return if (rawUrl.startsWith("http://") || rawUrl.startsWith("https://")) {
        rawUrl
    } else {
        "https://$rawUrl"
    }
}
