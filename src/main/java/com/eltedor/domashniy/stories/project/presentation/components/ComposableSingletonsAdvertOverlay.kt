/*
 * Holds a reusable composable lambda that draws AdvertOverlay inside a Box scope, passing true and
 * a remembered no-op callback.
 */
package com.eltedor.domashniy.stories.project.presentation.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val advertOverlayPreviewContent: @Composable() (BoxScope.() -> Unit) = @Composable {
    AdvertOverlay(true, remember { {} })
}
