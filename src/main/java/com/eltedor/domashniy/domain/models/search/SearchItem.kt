/*
 * Represents one search result as a ProjectItem, holding only the shared id, title, poster images,
 * optional badges and paid flag.
 */
package com.eltedor.domashniy.domain.models.search

import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.common.ProjectItem

data class SearchItem(
    override val id: String,
    override val title: String,
    override val images: List<PosterImageUi>,
    override val badge: String?,
    override val isPaid: Boolean,
    override val coinsBadge: String?
) : ProjectItem
