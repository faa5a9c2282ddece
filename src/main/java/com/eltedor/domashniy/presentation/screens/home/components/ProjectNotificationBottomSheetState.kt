/*
 * Holds the project notification item shown in a bottom sheet, on top of the shared
 * AppBottomSheetState. The item is kept in Compose state, so composables that read it recompose
 * when it changes. Only setProject and clear can change it.
 */
package com.eltedor.domashniy.presentation.screens.home.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.eltedor.domashniy.domain.interactors.project.ProjectNotificationItem
import com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet.AppBottomSheetState

class ProjectNotificationBottomSheetState(
	onDismissRequest: () -> Unit
) : AppBottomSheetState(
	onDismissRequest = onDismissRequest,
) {
	/**
	 * A null value means no project is set; clear() puts it back to this.
	 */
	var projectState: ProjectNotificationItem? by mutableStateOf(null)
		private set
	
	/**
	 * Caps the sheet width at 640, the same limit ContinueWatchingBottomSheet uses in dp.
	 */
	override val sheetMaxWidth = 640
	override val isFullExpanded = true
   
	fun setProject(value: ProjectNotificationItem?) {
		projectState = value
	}
	
	fun clear() {
		projectState = null
	}
}
