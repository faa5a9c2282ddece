/*
 * Maps digest DTOs to presentation entities, both digest cards and detail project items,
 * converting each image with toPosterImageUi.
 */
package com.eltedor.domashniy.data.mappers

import com.eltedor.domashniy.data.dto.digest.DigestItemDto
import com.eltedor.domashniy.data.dto.digest.DigestProjectItemDto
import com.eltedor.domashniy.data.dto.image.toPosterImageUi
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.entity.DigestDetailItem
import com.eltedor.domashniy.presentation.screens.digests.models.entity.DigestItemEntity

/**
 * A null tag becomes an empty badge, unlike in the top-project item mapper.
 */
fun DigestProjectItemDto.mapToEntity() = DigestDetailItem.DigestProjectItemEntity(
    id = id.orEmpty(),
    title = title.orEmpty(),
    images = images?.map { it.toPosterImageUi } ?: emptyList(),
    isPaid = isPaid ?: false,
    badge = tag.orEmpty(),
    coinsBadge = coinsBadge
)

/**
 * A null image list reaches UiImages as null rather than empty, and a null projectsCount becomes
 * 0.
 */
fun DigestItemDto.mapToEntity() = DigestItemEntity(
    title = title.orEmpty(),
    id = id.orEmpty(),
    previewText = previewText.orEmpty(),
    projectCounts = projectsCount ?: 0,
    images = UiImages(images?.map { it.toPosterImageUi }),
    coinsBadge = coinsBadge
)
