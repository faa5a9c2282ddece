/*
 * Draws an onboarding hint bubble with a close icon and a small pointer, laid out for one of four
 * growth directions. The composable installs the given settings through CompositionLocalProvider.
 * Every colour, shape and text style inside is then read back from
 * DefaultOnboardingTooltipSettings.settings, not from the parameter. A Column stacks an optional
 * top pointer, a Row and an optional bottom pointer. That Row holds an optional left pointer, the
 * bubble and an optional right pointer, and each pointer is chosen by an equality check on
 * growthDirection.
 */
package ru.lorveren.onboarding.guide.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import ru.lorveren.onboarding.R
import ru.lorveren.onboarding.guide.position.GrowthDirection

/**
 * This local has no usable default: reading it where no provider is active throws
 * IllegalStateException with the message below.
 */
val LocalOnboardingTooltipSettings: ProvidableCompositionLocal<OnboardingTooltipSettings> =
  compositionLocalOf<OnboardingTooltipSettings> {
    error("OnboardingTooltipSettings is not provided")
  }

/**
 * Both the bubble surface and the close icon invoke onCloseClick, so a tap anywhere on the bubble
 * closes it. The default direction is upCenter, which puts the pointer under the bubble.
 */
@Composable
public fun DefaultOnboardingTooltip(
  text: String,
  modifier: Modifier = Modifier,
  growthDirection: GrowthDirection = GrowthDirection.upCenter,
  settings: OnboardingTooltipSettings = DefaultOnboardingTooltipSettings.getSettings(),
  onCloseClick: () -> Unit = {}
) {
  CompositionLocalProvider(
    DefaultOnboardingTooltipSettings.provideSettings(settings)
  ) {
    Column(
      modifier = modifier,
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // With downCenter the pointer sits above the bubble and points up. Each pointer is tinted
      // with the bubble's background colour and shifted 0.9dp toward the bubble so the two
      // overlap. zIndex 16 draws the pointer over the bubble's edge rather than under it.
      if (growthDirection == GrowthDirection.downCenter) {
        Icon(
          painter = painterResource(id = R.drawable.ic_hint_pimple_up),
          contentDescription = null,
          modifier = Modifier
            .zIndex(16f)
            .offset(y = 0.9.dp),
          tint = DefaultOnboardingTooltipSettings.settings.backgroundColor
        )
      }
      Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // With centerRight the pointer is the first child of the Row, on the bubble's left. It
        // points left and is shifted 0.9dp right into the bubble.
        if (growthDirection == GrowthDirection.centerRight) {
          Icon(
            painter = painterResource(id = R.drawable.ic_hint_pipmle_left),
            contentDescription = null,
            modifier = Modifier
              .offset(x = 0.9.dp)
              .zIndex(16f),
            tint = DefaultOnboardingTooltipSettings.settings.backgroundColor
          )
        }
        // Modifier order matters here. The shadow is applied first, then sizeIn caps the bubble at
        // 200 by 64dp, and the background fills that capped box. The clickable area includes the
        // 8dp padding that insets the content. The shadow is semi-transparent black with a 10dp
        // blur, moved 8dp down. The clickable has indication = null, so a tap on the bubble shows
        // no ripple.
        Row(
          modifier = Modifier
            .dropShadow(
              DefaultOnboardingTooltipSettings.settings.shape,
              shadow = Shadow(
                radius = 10.dp,
                color = Color(0x40000000),
                offset = DpOffset(0.dp, y = 8.dp)
              )
            )
            .sizeIn(maxWidth = 200.dp, maxHeight = 64.dp)
            .background(
              DefaultOnboardingTooltipSettings.settings.backgroundColor,
              DefaultOnboardingTooltipSettings.settings.shape
            )
            .clickable(onClick = onCloseClick, indication = null, interactionSource = remember { MutableInteractionSource() })
            .padding(8.dp),
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          // For centerLeft the close icon comes before the text, so it sits at the end opposite
          // the right-side pointer.
          if (growthDirection == GrowthDirection.centerLeft) {
            Icon(
              painter = painterResource(id = R.drawable.close),
              contentDescription = null,
              modifier = Modifier.clickable(onClick = onCloseClick),
              tint = DefaultOnboardingTooltipSettings.settings.closeButtonColor
            )
          }
          Text(
            text = text,
            style = DefaultOnboardingTooltipSettings.settings.textStyle
          )
          // This is the exact complement of the check above, so exactly one close icon is drawn
          // for any direction. The icon's own clickable calls the same onCloseClick as the bubble.
          if (growthDirection != GrowthDirection.centerLeft) {
            Icon(
              painter = painterResource(id = R.drawable.close),
              contentDescription = null,
              modifier = Modifier.clickable(onClick = onCloseClick),
              tint = DefaultOnboardingTooltipSettings.settings.closeButtonColor
            )
          }
        }
        // With centerLeft the pointer follows the bubble on its right, points right, and is
        // shifted 0.9dp left to overlap it.
        if (growthDirection == GrowthDirection.centerLeft) {
          Icon(
            painter = painterResource(id = R.drawable.ic_hint_pipmle_right),
            contentDescription = null,
            modifier = Modifier
              .zIndex(16f)
              .offset(x = (-0.9).dp),
            tint = DefaultOnboardingTooltipSettings.settings.backgroundColor
          )
        }
      }
      // With upCenter the pointer sits below the bubble, points down, and is shifted 0.9dp up into
      // it.
      if (growthDirection == GrowthDirection.upCenter) {
        Icon(
          painter = painterResource(id = R.drawable.ic_hint_pimple_down),
          contentDescription = null,
          modifier = Modifier
            .zIndex(16f)
            .offset(y = (-0.9).dp),
          tint = DefaultOnboardingTooltipSettings.settings.backgroundColor
        )
      }
    }
  }
}

/**
 * Renders one tooltip per growth direction in a white column. The first uses default settings; the
 * other three pass a distinct colour to getSettings so the variants are easy to tell apart.
 */
@Preview
@Composable
private fun Preview() {
  Column(
    modifier = Modifier.background(Color.White),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    DefaultOnboardingTooltip(
      "1231242353465",
      modifier = Modifier.padding(20.dp),
      growthDirection = GrowthDirection.upCenter,
      onCloseClick = {}
    )
    DefaultOnboardingTooltip(
      "1231242353465",
      modifier = Modifier.padding(20.dp),
      growthDirection = GrowthDirection.centerLeft,
      settings = DefaultOnboardingTooltipSettings.getSettings(
        Color.Red
      ),
      onCloseClick = {}
    )
    DefaultOnboardingTooltip(
      "1231242353465",
      modifier = Modifier.padding(20.dp),
      growthDirection = GrowthDirection.downCenter,
      settings = DefaultOnboardingTooltipSettings.getSettings(
        Color.Gray
      ),
      onCloseClick = {}
    )
    DefaultOnboardingTooltip(
      "1231242353465",
      modifier = Modifier.padding(20.dp),
      growthDirection = GrowthDirection.centerRight,
      settings = DefaultOnboardingTooltipSettings.getSettings(
        Color.Green
      ),
      onCloseClick = {}
    )
  }
}
