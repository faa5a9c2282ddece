/*
 * Holds a BoxScope lambda that renders the delete-account button with a click handler that does
 * nothing, for previews.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object ComposableSingletonsDeleteAccountButtonKt {

  internal val deleteAccountButtonPreview: @Composable BoxScope.() -> Unit = {
    DeleteAccountButton(
        onClick = {}
    )
  }
}
