/*
 * Immutable home screen state whose defaults mean a first load with no widgets, notification or
 * error; changing only the refresh version still makes two copies unequal.
 */
package com.eltedor.domashniy.presentation.screens.home.models

import com.eltedor.domashniy.domain.interactors.project.ProjectNotificationItem
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity

data class HomePageState(
    val isFirstLoading : Boolean = true,
    val widgets: List<WidgetEntity> = emptyList(),
    val widgetRefreshVersion: Long = 0,
    val projectNotificationItem: ProjectNotificationItem? = null,
    val error: Throwable? = null
)
