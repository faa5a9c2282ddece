package ru.lorveren.domashniy.profile.presentation.screens.devmenu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

/**
 * These lambdas live in one object, so every reader of a field gets the same instance.
 */
internal object ComposableSingletonsAppReviewDataDevMenu {

  
  /**
   * The empty onChangeAppReviewState means state changes made in this menu are discarded.
   */
  var lambda1055997534: @Composable () -> Unit = {
    AppReviewDataDevMenu(
        modifier = Modifier.fillMaxWidth(),
        onChangeAppReviewState = {})
  }

  
  var lambdaNeg1636090144: @Composable RowScope.() -> Unit = {
    Text("Закрыть", style = AppTheme.typography.bold.size14)
  }

  
  var lambdaNeg1219410103: @Composable RowScope.() -> Unit = {
    Text("Сохранить", style = AppTheme.typography.bold.size14)
  }

  
  /**
   * Plain Text without the AppTheme bold style used by the two labels above.
   */
  var lambdaNeg514053991: @Composable RowScope.() -> Unit = { Text("Cancel") }

  
  var lambda854406619: @Composable RowScope.() -> Unit = { Text("OK") }
}
