/*
 * One digest list item with preview text, project count, images and a coinsBadge that may be null.
 */
package com.eltedor.domashniy.presentation.screens.digests.models.entity

import com.eltedor.domashniy.models.UiImages

data class DigestItemEntity(
    val id: String,
    val title: String,
    val previewText: String,
    val projectCounts: Int,
    val images: UiImages,
    val coinsBadge: String?
)
