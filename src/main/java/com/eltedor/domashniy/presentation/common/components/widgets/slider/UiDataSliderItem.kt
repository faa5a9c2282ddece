/*
 * Carries one slider entry's project id, optional images and badge, and a paid flag that is false
 * by default.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.slider

import com.eltedor.domashniy.models.UiImages

data class UiDataSliderItem(
    val projectId: String,
    val images: UiImages?,
    val badge: String?,
    val isPaid: Boolean = false
)
