/*
 * Draws a white, centre-aligned top app bar with a pink back arrow and a fading title, then a thin
 * pink divider. An optional tinted shadow is added under the bar when the caller asks for it.
 */
package com.eltedor.domashniy.domashniy_compose.components.toolbar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16

/**
 * The navigation icon has a null content description, so the back button has no label for
 * accessibility services. visible defaults to false, so a caller gets no shadow unless it passes
 * true.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ToolbarShadow(
  title: String,
  visible: Boolean = false,
  onNavigationClick: () -> Unit,
) {
  // statusBarsPadding comes first in the chain, so the bar sits below the system status bar
  // instead of drawing under it.
  CenterAlignedTopAppBar(
    modifier = Modifier
      .statusBarsPadding()
      .fillMaxWidth()
      // The shadow is only drawn when requested
      .modifyIf(visible) {
        // The shadow is tinted with pink100 at 5% alpha and shifted 5.dp down. This lets it show
        // beneath the bar instead of around it.
        then(
          Modifier.coloredShadow(
            color = AppTheme.colors.pink100,
            alpha = 0.05f,
            shadowRadius = 5.dp,
            offsetY = 5.dp,
          )
        )
      },
    title = {
      AnimatedVisibility(
        visible = title.isNotBlank(),
        enter = fadeIn(),
        exit = fadeOut()
      ) {
        // The title shows only when it is not blank. If it becomes blank, the text fades out
        // instead of leaving an empty slot that vanishes at once.
        Text(
          text = title,
          textAlign = TextAlign.Center,
          style = AppTheme.typography.semiBold.size16()
        )
      }
    },
    navigationIcon = {
      IconButton(
        onClick = onNavigationClick,
        content = {
          Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = null,
            tint = AppTheme.colors.pink100
          )
        },
      )
    },
    colors = TopAppBarDefaults.topAppBarColors(
      containerColor = AppTheme.colors.white,
    )
  )
  // This 1.dp pink20 line is drawn whether or not the shadow is visible. It is placed by the
  // caller's layout, so it sits under the bar only inside a vertical container such as a Column.
  Spacer(
    modifier = Modifier
      .fillMaxWidth()
      .height(1.dp)
      .background(AppTheme.colors.pink20)
  )
}
