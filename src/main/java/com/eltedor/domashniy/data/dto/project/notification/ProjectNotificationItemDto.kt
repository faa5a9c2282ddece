/*
 * Describes one notification item inside the envelope's items list; projectId maps to the
 * "project_id" JSON key.
 */
package com.eltedor.domashniy.data.dto.project.notification

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import com.eltedor.domashniy.data.dto.project.ProjectItemType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so under default Json settings every key must be present, though null
 * values decode.
 */
@Serializable
data class ProjectNotificationItemDto(
    val images: List<PosterImageDto>?,
    @SerialName("project_id")
    val projectId: String?,
    val title: String?,
    val type: ProjectItemType?
)
