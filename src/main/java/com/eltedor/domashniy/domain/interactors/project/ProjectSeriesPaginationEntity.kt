/*
 * Bundles a list of project series items together with a pagination item in one value.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity
import com.eltedor.domashniy.models.PaginationItem

data class ProjectSeriesPaginationEntity(
    val items: List<ProjectSeriesItemEntity>,
    val paginationItem: PaginationItem,
)
