/*
 * Intercepts back presses, enabled from construction, and hides the given modal bottom sheet
 * instead.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.activity.OnBackPressedCallback
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DefaultPageBackCallback(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetScaffoldState: ModalBottomSheetState,
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        // hide() suspends during its animation, so it runs in a launched coroutine.
        coroutineScope.launch {
            bottomSheetScaffoldState.hide()
        }
    }
}
