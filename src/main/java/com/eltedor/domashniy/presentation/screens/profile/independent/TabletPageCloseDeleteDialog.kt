/*
 * No-argument function object that closes the delete-account dialog by clearing its shared state
 * flag.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.runtime.MutableState

class TabletPageCloseDeleteDialog(
    private val openDeleteAccountDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        openDeleteAccountDialog.value = false
    }
}
