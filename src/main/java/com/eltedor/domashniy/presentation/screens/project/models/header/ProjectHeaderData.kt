/*
 * Groups what a project screen header shows: title, optional badge, optional button state and
 * images.
 */
package com.eltedor.domashniy.presentation.screens.project.models.header

import com.eltedor.domashniy.models.UiImages

data class ProjectHeaderData(
    val title: String,
    val badge: String?,
    val headerButton: HeaderButtonData?,
    val images: UiImages
) {
    companion object {
        /**
         * Empty uses HeaderButtonData.Empty for the button, not null.
         */
        val Empty: ProjectHeaderData = ProjectHeaderData("", null, HeaderButtonData.Empty, UiImages(null))
    }
}
