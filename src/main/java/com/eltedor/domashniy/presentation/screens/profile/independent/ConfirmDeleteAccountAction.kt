/*
 * Confirms account deletion in two steps: it hides the delete-account dialog, then reports the
 * profile delete-account click to the view model.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.runtime.MutableState

import com.eltedor.domashniy.presentation.base.BaseViewModel

internal class ConfirmDeleteAccountAction(
    private val openDeleteAccountDialog: MutableState<Boolean>,
    private val viewModel: BaseViewModel,
) : () -> Unit {
    override fun invoke() {
        openDeleteAccountDialog.value = false
        // The dialog state is already false here, so the click is handled after the dialog is
        // hidden.
        viewModel.onClick(BaseViewModel.ClickType.ProfileDeleteAccount)
    }
}
