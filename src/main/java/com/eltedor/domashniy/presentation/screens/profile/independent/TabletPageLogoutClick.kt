/*
 * No-argument click handler that forwards a profile logout click to the view model, which decides
 * the outcome.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import com.eltedor.domashniy.presentation.base.BaseViewModel

class TabletPageLogoutClick(
    private val viewModel: BaseViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onClick(BaseViewModel.ClickType.ProfileLogout)
    }
}
