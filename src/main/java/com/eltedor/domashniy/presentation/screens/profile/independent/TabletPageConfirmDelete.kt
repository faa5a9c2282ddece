/*
 * Confirms account deletion as a no-argument function object: it first closes the delete-account
 * dialog through the shared flag, then sends the delete-account click to the view model.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.runtime.MutableState
import com.eltedor.domashniy.presentation.base.BaseViewModel

class TabletPageConfirmDelete(
    private val openDeleteAccountDialog: MutableState<Boolean>,
    private val viewModel: BaseViewModel
) : () -> Unit {
    override fun invoke() {
        openDeleteAccountDialog.value = false
        viewModel.onClick(BaseViewModel.ClickType.ProfileDeleteAccount)
    }
}
