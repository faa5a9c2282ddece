/*
 * Declares the actions the edit-profile screen passes outward, and OnBack is the only one.
 */
package ru.lorveren.domashniy.profile.presentation.screens.editProfile.models

sealed interface EditProfileScreenAction {
  data object OnBack : EditProfileScreenAction
}
