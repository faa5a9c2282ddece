package com.eltedor.domashniy.domain.models.widgets

/**
 * Context information for widget display
 */
data class WidgetContext(
    val screenType: Any,
    val blockId: String? = null,
    val parentScreenName: String? = null,
    val screenTitle: String? = null
)
