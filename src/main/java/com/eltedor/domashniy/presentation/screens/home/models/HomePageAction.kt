/*
 * One-off home screen actions: open a project by its id, open search, or show a project
 * notification bottom sheet.
 */
package com.eltedor.domashniy.presentation.screens.home.models

import com.eltedor.domashniy.domain.interactors.project.ProjectNotificationItem

sealed interface HomePageAction {
    data class NavigateToProject(val projectId: String) : HomePageAction
    data object NavigateToSearch : HomePageAction
    data class ShowNotificationProjectBottomSheet(val projectNotificationItem: ProjectNotificationItem) : HomePageAction
}
