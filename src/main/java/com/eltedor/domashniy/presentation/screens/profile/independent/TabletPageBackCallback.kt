/*
 * Handles back presses by hiding the modal bottom sheet; passing true makes the callback active
 * once registered.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.activity.OnBackPressedCallback
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TabletPageBackCallback(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetScaffoldState: ModalBottomSheetState,
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // The suspending hide() needs a coroutine, launched in the supplied scope.
        coroutineScope.launch {
            bottomSheetScaffoldState.hide()
        }
    }
}
