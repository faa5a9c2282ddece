/*
 * Lists the kinds of rows a digest detail list can hold: a collection description, a collection
 * title, or a project card.
 */
package com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.entity

import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.common.ProjectItem

sealed interface DigestDetailItem{
    data class CollectionDescriptionItem(
        val description: String
    ): DigestDetailItem

    data class CollectionTitleItem(
        val title: String
    ): DigestDetailItem

    /**
     * Implements both ProjectItem and DigestDetailItem, so one object fits wherever either type is
     * expected; badge and coinsBadge may be null.
     */
    data class DigestProjectItemEntity(
        override val id: String,
        override val title: String,
        override val images: List<PosterImageUi>,
        override val isPaid: Boolean,
        override val badge: String?,
        override val coinsBadge: String?,
    ): ProjectItem, DigestDetailItem
}
