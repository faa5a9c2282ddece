/*
 * Display data for one favorited project: optional tag, preview and paid flags, images and title.
 */
package ru.lorveren.domashniy.profile.domain.models.favorites

import com.eltedor.domashniy.models.UiImages

data class FavoriteProject(
    val id: String,
    val tag: String?,
    val enablePreview: Boolean,
    val images: UiImages,
    val isPaid: Boolean,
    val title: String
)
