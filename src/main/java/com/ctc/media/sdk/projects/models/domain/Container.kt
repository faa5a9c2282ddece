package com.ctc.media.sdk.projects.models.domain

import com.ctc.media.sdk.models.ContentType

/**
 * A block of a screen (a row of projects, for example) with its title.
 */
data class Container(
    val id: Int,
    val type: String,
    val attributes: ContainerAttributes,
)

data class ContainerAttributes(
    val title: String,
)

/**
 * One tile of a container. link is the deeplink the tile opens.
 */
data class ContainerTileContent(
    val id: Int,
    val type: String,
    val attributes: ContainerElement,
)

data class ContainerElement(
    val title: String,
    val link: String,
    val image: ImageGallery?,
    val contentType: ContentType?,
)
