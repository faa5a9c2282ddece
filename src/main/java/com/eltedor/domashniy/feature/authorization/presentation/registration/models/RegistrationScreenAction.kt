/*
 * Closed set of one-off navigation actions for the registration screen: going back, or returning
 * to the profile.
 */
package com.eltedor.domashniy.feature.authorization.presentation.registration.models

import androidx.compose.runtime.Stable

sealed interface RegistrationScreenAction {
    @Stable
    data object OnBackPressed : RegistrationScreenAction

    @Stable
    data object BackToProfile : RegistrationScreenAction
}
