package com.ctc.media.sdk.projects.mappers

import com.ctc.media.sdk.projects.models.domain.Container
import com.ctc.media.sdk.projects.models.domain.ContainerAttributes
import com.ctc.media.sdk.projects.models.domain.ContainerElement
import com.ctc.media.sdk.projects.models.domain.ContainerTileContent
import com.ctc.media.sdk.projects.models.domain.ImageGallery
import com.ctc.media.sdk.projects.models.domain.ImageResize
import com.ctc.media.sdk.projects.models.dto.ImageGalleryDto
import com.ctc.media.sdk.projects.models.dto.containers.models.ContainerDto
import com.ctc.media.sdk.projects.models.dto.containers.models.ContainerTileContentDto

class ContainerMapper {
    fun map(dto: ContainerDto): Container = Container(
        id = dto.id,
        type = dto.type,
        attributes = ContainerAttributes(title = dto.attributes.title),
    )
}

class ContainerTileMapper {
    fun map(dto: ContainerTileContentDto): ContainerTileContent = ContainerTileContent(
        id = dto.id,
        type = dto.type,
        attributes = ContainerElement(
            title = dto.attributes.title,
            link = dto.attributes.link,
            image = dto.attributes.image?.toDomain(),
            contentType = dto.attributes.contentType,
        ),
    )
}

/**
 * Keeps the order of the resizes. Null resizes stay null and an empty list stays empty, so callers
 * can tell a missing list from an empty one. Each resize copies url, width and height unchanged.
 */
fun ImageGalleryDto.toDomain(): ImageGallery = ImageGallery(
    originUrl = originUrl,
    resizes = resizes?.map { ImageResize(url = it.url, width = it.width, height = it.height) },
)
