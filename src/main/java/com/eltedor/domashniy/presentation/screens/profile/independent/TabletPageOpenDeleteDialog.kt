/*
 * No-argument function object that opens the delete-account dialog by setting the shared flag to
 * true.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.runtime.MutableState

class TabletPageOpenDeleteDialog(
    private val openDeleteAccountDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        openDeleteAccountDialog.value = true
    }
}
