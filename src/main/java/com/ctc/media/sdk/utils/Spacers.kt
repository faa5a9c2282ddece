/*
 * Provides small composables for fixed gaps. VSpacer and HSpacer take an Int, read as dp, or a Dp
 * for vertical and horizontal space. A composition local carries the host's root window insets.
 */
package com.ctc.media.sdk.utils

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsCompat

@Composable
fun VSpacer(value: Int) = VSpacer(value.dp)

@Composable
fun VSpacer(value: Dp) = Spacer(Modifier.height(value))

@Composable
fun HSpacer(value: Int) = HSpacer(value.dp)

@Composable
fun HSpacer(value: Dp) = Spacer(Modifier.width(value))

/**
 * The insets of the host's root view; null when the host gives none.
 */
val LocalRootWindowsInsets = staticCompositionLocalOf<WindowInsetsCompat?> { null }
