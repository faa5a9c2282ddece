/*
 * Closed set of inputs the registration screen reports: a create-account click, a back-press
 * click, and password edits carrying the new text.
 */
package com.eltedor.domashniy.feature.authorization.presentation.registration.models

import androidx.compose.runtime.Stable

sealed interface RegistrationScreenEvent {
    @Stable
    data object CreateAccountButtonClick : RegistrationScreenEvent

    @Stable
    data class PasswordChanged(val text: String) : RegistrationScreenEvent

    @Stable
    data object OnBackPressedClick : RegistrationScreenEvent
}
