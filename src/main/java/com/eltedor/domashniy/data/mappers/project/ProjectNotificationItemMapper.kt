/*
 * Converts a project notification DTO into its domain item, turning a null image list into an
 * empty one, null strings into empty strings and a null type into UNKNOWN.
 */
package com.eltedor.domashniy.data.mappers.project

import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.data.dto.project.notification.ProjectNotificationItemDto
import com.eltedor.domashniy.data.mappers.toUiModel
import com.eltedor.domashniy.domain.interactors.project.ProjectNotificationItem
import com.eltedor.domashniy.models.UiImages

fun ProjectNotificationItemDto.mapToUiModel(): ProjectNotificationItem = ProjectNotificationItem(
    images = UiImages(images?.map { it.toUiModel() }.orEmpty()) ,
    projectId = projectId.orEmpty(),
    title = title.orEmpty(),
    type = type ?: ProjectItemType.UNKNOWN,
)
