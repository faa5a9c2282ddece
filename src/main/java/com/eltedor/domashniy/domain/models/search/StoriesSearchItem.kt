/*
 * A story found by search, carrying the same ProjectItem fields as SearchItem: id, title, poster
 * images, optional badges and paid flag.
 */
package com.eltedor.domashniy.domain.models.search

import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.common.ProjectItem

data class StoriesSearchItem(
    override val id: String,
    override val title: String,
    override val images: List<PosterImageUi>,
    override val badge: String?,
    override val isPaid: Boolean,
    override val coinsBadge: String?
) : ProjectItem
