/*
 * Holds the dev menu preview and its button labels as composable lambdas in one singleton; each is
 * a var, so callers can reassign it.
 */
package ru.lorveren.domashniy.profile.presentation.screens.devmenu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

internal object AppReviewDataDevMenuLambdas {

  
  /**
   * Full width, with a no-op change callback, so the preview changes nothing.
   */
  var menuPreview: @Composable () -> Unit = {
    AppReviewDataDevMenu(
        modifier = Modifier.fillMaxWidth(),
        onChangeAppReviewState = {})
  }

  
  var closeLabel: @Composable RowScope.() -> Unit = {
    Text("Закрыть", style = AppTheme.typography.bold.size14)
  }

  
  var saveLabel: @Composable RowScope.() -> Unit = {
    Text("Сохранить", style = AppTheme.typography.bold.size14)
  }

  
  /**
   * Default text style, unlike the bold size-14 theme labels above.
   */
  var cancelLabel: @Composable RowScope.() -> Unit = { Text("Cancel") }

  
  var okLabel: @Composable RowScope.() -> Unit = { Text("OK") }
}
