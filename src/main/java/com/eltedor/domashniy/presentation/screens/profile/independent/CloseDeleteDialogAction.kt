/*
 * Holds a dialog-visibility state but does nothing to it when invoked as a callback.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.runtime.MutableState

internal class CloseDeleteDialogAction(private val openDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // No-op.
    }
}
