/*
 * Adds a fixed 40 dp vertical gap as one lazy list item; the Spacer sets no width, so it adds
 * height only.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.SeriesSheetSpacer() {
    Spacer(Modifier.height(40.dp))
}
