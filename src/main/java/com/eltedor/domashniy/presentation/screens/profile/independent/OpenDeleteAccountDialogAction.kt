/*
 * Opens the delete-account dialog by setting its shared visibility state to true when invoked.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.runtime.MutableState

internal class OpenDeleteAccountDialogAction(private val openDeleteAccountDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        openDeleteAccountDialog.value = true
    }
}
