/*
 * Immutable edit-profile screen state: email, loading and error status, and flags for three
 * dialogs, all defaulting to off or empty.
 */
package ru.lorveren.domashniy.profile.presentation.screens.editProfile.models

data class EditProfileScreenState(
    val email: String = "",
    val isLoading: Boolean = false,
    val error: Throwable? = null,
    val showDeleteAccountDialog: Boolean = false,
    val showLogoutAccountDialog: Boolean = false,
    val showSuccessChangePasswordDialog: Boolean = false,
)
