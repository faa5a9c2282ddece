/*
 * Bundles a project's id, title, images and item type into one immutable value compared by
 * content.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.models.UiImages

data class ProjectNotificationItem(
    val images : UiImages,
    val projectId: String,
    val title : String,
    val type: ProjectItemType
)
