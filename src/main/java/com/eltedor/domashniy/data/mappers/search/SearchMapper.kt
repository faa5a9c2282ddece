/*
 * Converts a search result DTO into the SearchItem model, filling missing fields with safe
 * defaults.
 */
package com.eltedor.domashniy.data.mappers.search

import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.data.dto.search.SearchItemDto
import com.eltedor.domashniy.domain.models.search.SearchItem

/**
 * A null image list becomes empty, and an image with no type gets ImageType.UNDEFINED. The tag and
 * coinsBadge fields pass through and may still be null.
 */
fun SearchItemDto.mapToUiModel(): SearchItem = SearchItem(
    id = id.orEmpty(),
    title = title.orEmpty(),
    images = images?.map { PosterImageUi(type = it.type ?: ImageType.UNDEFINED, imageUrl = it.imageUrl.orEmpty()) }
        ?: emptyList(),
    badge = tag,
    isPaid = isPaid ?: false,
    coinsBadge = coinsBadge
)
