/*
 * Keeps two composable lambdas as fields of one object so the screen can pass them as slot
 * content: an overlay app bar and a centered loader.
 */
package com.eltedor.domashniy.stories.project.presentation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.ctc.media.sdk.projects.ui.EpisodeInfo
import com.eltedor.domashniy.domashniy_compose.components.LoaderView
import com.eltedor.domashniy.stories.project.presentation.components.OverlayAppBar

internal object ComposableSingletonsStoriesProjectScreenKt {
  /**
   * The lambda receives name, info and callback, but OverlayAppBar takes info first, so keep this
   * argument order.
   */
  internal val appBarContent: @Composable RowScope.(
      projectName: String,
      info: EpisodeInfo?,
      onBack: () -> Unit,
  ) -> Unit = { projectName, info, onBack ->
      OverlayAppBar(info, projectName, onBack)
  }

  /**
   * Modifier.align needs the BoxScope receiver, so this lambda works only as Box content.
   */
  internal val centeredLoader: @Composable BoxScope.() -> Unit = {
    LoaderView(modifier = Modifier.align(Alignment.Center))
  }
}
