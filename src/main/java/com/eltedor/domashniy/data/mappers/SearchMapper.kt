/*
 * Turns a search result DTO into the domain SearchItem, replacing each missing field with an empty
 * value so the model holds no nulls.
 */
package com.eltedor.domashniy.data.mappers

import com.eltedor.domashniy.data.common.ImageUi
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.data.dto.search.SearchItemDto
import com.eltedor.domashniy.domain.models.search.SearchItem

fun SearchItemDto.mapToUiModel(): SearchItem {
    return SearchItem(
        id = this.id.orEmpty(),
        title = this.title.orEmpty(),
        images = this.images?.map {
            ImageUi(
                type = it.type ?: ImageType.UNDEFINED,
                imageUrl = it.imageUrl.orEmpty()
            )
        }.orEmpty(),
        tag = tag
    )
}
