/*
 * Drives a Material 3 SheetState's show or hide animation from a boolean flag.
 */
package com.eltedor.domashniy.domashniy_compose.components.bottomSheets

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
fun LaunchStateHandleBottomSheet(isShow: Boolean, sheetState: SheetState) {
    // Restarts only when isShow changes, and cancels any unfinished animation first.
    LaunchedEffect(isShow) {
        if (isShow) {
            sheetState.show()
        } else {
            sheetState.hide()
        }
    }
}
