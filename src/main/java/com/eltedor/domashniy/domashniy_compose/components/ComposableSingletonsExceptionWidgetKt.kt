/*
 * Holds two shared composable lambdas, a back arrow and a close icon. Both are drawn with the
 * theme's pink100 tint and no content description. As object properties, each lambda is created
 * once and can be passed as an icon slot.
 */
package com.eltedor.domashniy.domashniy_compose.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Suppress(
    "UnusedReceiverParameter",
    "ConstPropertyName",
    "ClassName",
    "PropertyName",
    "unused",
    "FunctionName",
)
internal object ComposableSingletonsExceptionWidgetKt {
  // Start of properties
  val arrowBackIcon: @Composable () -> Unit = @Composable {
      // The AutoMirrored variant flips the arrow in right-to-left layouts.
      Icon(imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
          contentDescription = null,
          tint = AppTheme.colors.pink100,
      )
  }

  val closeIcon: @Composable () -> Unit = @Composable {
      Icon(imageVector = Icons.Rounded.Close,
          contentDescription = null,
          tint = AppTheme.colors.pink100,)
  }
  // End of properties
}
