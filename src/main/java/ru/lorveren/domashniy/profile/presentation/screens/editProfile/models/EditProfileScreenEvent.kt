/*
 * Lists the user inputs the edit-profile screen can raise. Account deletion and logout each have a
 * start, confirm, cancel and dismiss step for their dialogs. The password change only has a start
 * and a dismiss for its success dialog.
 */
package ru.lorveren.domashniy.profile.presentation.screens.editProfile.models

sealed interface EditProfileScreenEvent {
  data object ChangePasswordClick : EditProfileScreenEvent
  data object DismissSuccessChangePasswordDialog : EditProfileScreenEvent
  data object DeleteAccountClick : EditProfileScreenEvent
  data object CancelDeleteAccountFromDialogClick : EditProfileScreenEvent
  data object DeleteAccountConfirmClick : EditProfileScreenEvent
  data object DismissDeleteAccountDialog : EditProfileScreenEvent
  data object OnBackClick : EditProfileScreenEvent
  data object LogoutCancelClick : EditProfileScreenEvent
  data object LogoutDismissDialog : EditProfileScreenEvent
  data object LogoutConfirmationClick : EditProfileScreenEvent
  data object LogoutClick : EditProfileScreenEvent
}
