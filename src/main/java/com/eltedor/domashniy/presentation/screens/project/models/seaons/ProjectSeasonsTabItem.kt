package com.eltedor.domashniy.presentation.screens.project.models.seaons

/**
 * Data model to handle seasons in seasons view
 */
data class ProjectSeasonsTabItem(
    val title: String,
    val seasonId: String,
    val isSelected: Boolean
)
