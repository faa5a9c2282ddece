/*
 * Supplies theme-based defaults for bottom sheets: a white background and the extra-large shape
 * from AppTheme.
 */
package com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

object AppBottomSheetDefault {
    val backgroundColor: Color
        /**
         * The getters are composable, so each call site reads the value from the current theme.
         */
        @Composable
        get() {
            return AppTheme.colors.white
        }

    val shape: Shape
        @Composable
        get() {
            return AppTheme.shapes.extraLarge
        }
}
