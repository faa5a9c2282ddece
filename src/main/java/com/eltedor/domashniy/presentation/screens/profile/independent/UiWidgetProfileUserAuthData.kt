/*
 * Picks one of two profile cards from the auth state. Taps from the unauthorized card go through
 * onClickItem navigation, not the view model.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.runtime.Composable

import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow

data class UiWidgetProfileUserAuthData(val stateAuth: UserStateData.AuthState,
                                  val emailUser: String?) : BaseWidgetRow() {

    @Composable
    override fun ApplyWidgetDefaultRowCompose(viewModel: BaseViewModel,
                                              isPhone: Boolean,
                                              onClickItem: OnClickItem
    ) {
        when (stateAuth) {
            // Only the Authorized state shows the email card, and a null email is shown as an
            // empty string. Every other state shows the unauthorized card, whose tap navigates to
            // the user auth action.
            UserStateData.AuthState.Authorized -> AuthorizationStateCardView(emailUser ?: "")
            else ->
                UnAuthorizationStateCardView { onClickItem.onItemClick(navigationItem = NavigationItem.NavigationUserAuthAction) }
        }
    }

}
