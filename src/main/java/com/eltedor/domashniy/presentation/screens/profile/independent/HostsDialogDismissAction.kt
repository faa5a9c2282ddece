/*
 * Dismisses the hosts dialog by setting its shared visibility state to false when invoked.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.runtime.MutableState

internal class HostsDialogDismissAction(private val openDialog: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        openDialog.value = false
    }
}
