/*
 * Emits PreloadWidget, with no arguments, as one item, so it can only be called from a lazy list
 * item scope.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.eltedor.domashniy.presentation.tools.PreloadWidget

@Composable
internal fun LazyItemScope.SeriesSheetPreload() {
    PreloadWidget()
}
