/*
 * Maps quick action DTOs to domain items as a BaseMapper implementation, so callers can hold it as
 * a generic mapper.
 */
package com.eltedor.domashniy.data.mappers.search

import com.eltedor.domashniy.data.dto.BaseMapper
import com.eltedor.domashniy.data.dto.search.SearchQuickActionItemDto
import com.eltedor.domashniy.domain.models.search.SearchQuickActionItem

class SearchQuickActionMapper : BaseMapper<SearchQuickActionItemDto, SearchQuickActionItem> {

    /**
     * Null id, title and deeplink each become empty strings, so the item never carries nulls.
     */
    override fun map(model: SearchQuickActionItemDto) =
        SearchQuickActionItem(
            id = model.id.orEmpty(),
            title = model.title.orEmpty(),
            deeplink = model.deeplink.orEmpty(),
        )
}
