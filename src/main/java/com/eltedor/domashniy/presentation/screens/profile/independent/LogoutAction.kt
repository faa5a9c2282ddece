/*
 * Reports the profile logout click to the view model as a no-argument callback.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import com.eltedor.domashniy.presentation.base.BaseViewModel

internal class LogoutAction(private val viewModel: BaseViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onClick(BaseViewModel.ClickType.ProfileLogout)
    }
}
