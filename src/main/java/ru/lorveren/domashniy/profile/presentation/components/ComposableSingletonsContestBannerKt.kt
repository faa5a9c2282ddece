/*
 * Holds a preview lambda in ColumnScope that stacks two contest banners, one active and one
 * inactive, so both states show in one column.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsContestBannerKt {

  /**
   * Both banners cap their width at 460dp and ignore clicks, so only the isActive flag differs
   * between them.
   */
  internal val contestBannerPreview: @Composable ColumnScope.() -> Unit = {
    ContestBanner(
        isActive = true,
        modifier = Modifier.widthIn(max = 460.dp),
        onClick = {}
    )
    ContestBanner(
        isActive = false,
        modifier = Modifier.widthIn(max = 460.dp),
        onClick = {}
    )
  }
}
