/*
 * Converts top-project widget DTOs to domain models, going from content to items to poster images,
 * so one call maps the whole tree; absent strings and lists become empty and absent flags become
 * false.
 */
package com.eltedor.domashniy.data.mappers

import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.data.dto.image.PosterImageDto
import com.eltedor.domashniy.data.dto.widgets.ContentTopProjectDto
import com.eltedor.domashniy.data.dto.widgets.WidgetTopProjectItemDto
import com.eltedor.domashniy.domain.models.topProject.ContentTopProject
import com.eltedor.domashniy.domain.models.topProject.WidgetTopProjectItem

fun ContentTopProjectDto.toUiModel(): ContentTopProject = ContentTopProject(
    title = title.orEmpty(),
    contentType = contentType,
    background = background.orEmpty(),
    items = items?.map { it.toUiModel() } ?: emptyList()
)

/**
 * tag is carried as badge and, like coinsBadge, may stay null.
 */
fun WidgetTopProjectItemDto.toUiModel(): WidgetTopProjectItem = WidgetTopProjectItem(
    projectId = projectId.orEmpty(),
    images = images?.map { it.toUiModel() } ?: emptyList(),
    badge = tag,
    isPaid = isPaid ?: false,
    coinsBadge = coinsBadge
)

/**
 * A null image type becomes ImageType.UNDEFINED.
 */
fun PosterImageDto.toUiModel(): PosterImageUi = PosterImageUi(
    type = type ?: ImageType.UNDEFINED,
    imageUrl = imageUrl.orEmpty()
)
