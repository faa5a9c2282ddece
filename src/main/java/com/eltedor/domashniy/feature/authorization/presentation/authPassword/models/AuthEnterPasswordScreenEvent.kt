/*
 * Inputs the content forwards to the view model. Only ChangePassword carries data, the latest
 * password text.
 */
package com.eltedor.domashniy.feature.authorization.presentation.authPassword.models

sealed interface AuthEnterPasswordScreenEvent {
    data class ChangePassword(val text: String) : AuthEnterPasswordScreenEvent
    object SignInClick : AuthEnterPasswordScreenEvent
    object RecoveryPasswordClick : AuthEnterPasswordScreenEvent
    object OnBackPressedClick : AuthEnterPasswordScreenEvent
}
