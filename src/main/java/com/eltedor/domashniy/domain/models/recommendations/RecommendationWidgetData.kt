/*
 * Groups a recommendation widget's title, content type, optional background and its projects.
 */
package com.eltedor.domashniy.domain.models.recommendations

import com.eltedor.domashniy.data.dto.page.ContentType

data class RecommendationWidgetData(
    val title: String,
    val contentType: ContentType,
    val background: String?,
    val items: List<RecommendationProject>
) {
    companion object {
        /**
         * Empty has a blank title, PROJECTS_COMPILATION type, no background and no items.
         */
        val Empty = RecommendationWidgetData("", ContentType.PROJECTS_COMPILATION, null, listOf())
    }
}
