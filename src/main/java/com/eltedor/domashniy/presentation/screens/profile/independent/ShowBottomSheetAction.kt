package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowBottomSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetScaffoldState: ModalBottomSheetState,
) : (Unit) -> Unit {
    /**
     * Because show() suspends, it runs in a new coroutine on the held scope. invoke returns right
     * away, before the sheet has finished appearing.
     */
    override fun invoke(it: Unit) {
        coroutineScope.launch {
            bottomSheetScaffoldState.show()
        }
    }
}
