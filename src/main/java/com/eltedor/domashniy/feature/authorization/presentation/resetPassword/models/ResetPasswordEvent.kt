/*
 * Closed set of two events; `data object` gives them readable `toString` output and equality.
 */
package com.eltedor.domashniy.feature.authorization.presentation.resetPassword.models

sealed interface ResetPasswordEvent {
    data object GoodBtnClick : ResetPasswordEvent
    data object OnBackPressed : ResetPasswordEvent
}
