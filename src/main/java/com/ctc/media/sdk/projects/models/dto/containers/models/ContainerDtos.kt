/*
 * JSON shapes of screen containers and their tiles, plus the screen type enum that picks the
 * screen. Titles and links default to empty strings. The domain models hold them as non-null
 * strings, so they get a value even when the server leaves them out.
 */
package com.ctc.media.sdk.projects.models.dto.containers.models

import com.ctc.media.sdk.models.ContentType
import com.ctc.media.sdk.projects.models.dto.ImageGalleryDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The screen a set of containers belongs to. Its name is the path segment of
 * private/v1/screens/{type}/containers.
 */
enum class ScreenType {
    DOMASHNIY_APP,
}

/**
 * type is required and kept as the raw server string.
 */
@Serializable
data class ContainerDto(
    @SerialName("id")
    val id: Int,
    @SerialName("type")
    val type: String,
    @SerialName("attributes")
    val attributes: ContainerAttributesDto,
)

@Serializable
data class ContainerAttributesDto(
    @SerialName("title")
    val title: String = "",
)

@Serializable
data class ContainerTileContentDto(
    @SerialName("id")
    val id: Int,
    @SerialName("type")
    val type: String,
    @SerialName("attributes")
    val attributes: ContainerElementDto,
)

@Serializable
data class ContainerElementDto(
    @SerialName("title")
    val title: String = "",
    @SerialName("link")
    val link: String = "",
    @SerialName("image")
    val image: ImageGalleryDto? = null,
    @SerialName("content_type")
    val contentType: ContentType? = null,
)
