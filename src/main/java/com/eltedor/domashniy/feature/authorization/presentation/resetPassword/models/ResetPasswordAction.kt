/*
 * Closed set of two singleton actions, so a `when` over them can be exhaustive.
 */
package com.eltedor.domashniy.feature.authorization.presentation.resetPassword.models

sealed interface ResetPasswordAction {
    object NavigateToProfile : ResetPasswordAction
    object OnBackPressed : ResetPasswordAction
}
