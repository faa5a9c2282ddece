/*
 * Closes the delete-account dialog when invoked as a no-argument callback, by setting the shared
 * visibility state to false.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.runtime.MutableState

internal class CloseDeleteAccountDialogAction(private val openDeleteAccountDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        openDeleteAccountDialog.value = false
    }
}
