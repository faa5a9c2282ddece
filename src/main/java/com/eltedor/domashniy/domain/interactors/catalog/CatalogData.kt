/*
 * A set of catalog items together with their pagination information.
 */
package com.eltedor.domashniy.domain.interactors.catalog

import com.eltedor.domashniy.data.dto.pagination.Pagination

interface CatalogData {
    val items: List<CatalogItem>
    val pagination: Pagination
}
