/*
 * Immutable snapshot of the registration form; only password and email lack defaults, so a new
 * state starts with the button disabled, not loading, and no errors.
 */
package com.eltedor.domashniy.feature.authorization.presentation.registration.models

import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable

@Immutable
data class RegistrationScreenState(
    val password: String,
    val email: String,
    val isEnabledButton: Boolean = false,
    @param:StringRes val fieldErrorResId: Int? = null,
    val error: String? = null,
    val loading: Boolean = false
)
