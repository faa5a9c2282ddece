/*
 * Function taking Unit that shows the modal bottom sheet.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TabletPageShowClick(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetScaffoldState: ModalBottomSheetState,
) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        // show() suspends while the sheet animates, so it runs in a coroutine launched in the
        // supplied scope.
        coroutineScope.launch {
            bottomSheetScaffoldState.show()
        }
    }
}
