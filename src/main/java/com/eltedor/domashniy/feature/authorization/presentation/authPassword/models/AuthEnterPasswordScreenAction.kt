/*
 * Navigation commands sent from the view model to the screen. Only the restore-password action
 * carries data, the email.
 */
package com.eltedor.domashniy.feature.authorization.presentation.authPassword.models

sealed interface AuthEnterPasswordScreenAction {
    object NavigateToProfile : AuthEnterPasswordScreenAction
    data class NavigateToRestorePassword(val email: String) : AuthEnterPasswordScreenAction
    object OnBackPressed : AuthEnterPasswordScreenAction
}
