/*
 * Holds a BoxScope lambda that renders the logout button with an empty click handler, for
 * previews.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object ComposableSingletonsLogoutAccountViewKt {

  internal val logoutButtonPreview: @Composable BoxScope.() -> Unit = {
    LogoutFromAccountButton(
        onClick = {}
    )
  }
}
