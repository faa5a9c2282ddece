/*
 * Describes one project shown in a recommendation widget; besides the ProjectItem fields (id,
 * title, images, badges, paid flag) it carries a url and a separate projectId.
 */
package com.eltedor.domashniy.domain.models.recommendations

import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.common.ProjectItem

data class RecommendationProject(
    val url: String,
    val projectId: String,
    override val id: String,
    override val title: String,
    override val images: List<PosterImageUi>,
    override val badge: String?,
    override val isPaid: Boolean,
    override val coinsBadge: String?
) : ProjectItem
