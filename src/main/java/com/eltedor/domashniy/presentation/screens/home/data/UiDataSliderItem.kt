/*
 * Holds one slider entry: the project it opens, optional images and an optional badge.
 */
package com.eltedor.domashniy.presentation.screens.home.data

import com.eltedor.domashniy.presentation.common.data.UiImages

data class UiDataSliderItem(
    val projectId: String,
    val images: UiImages?,
    val badge: String?,
)
