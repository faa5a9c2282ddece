/*
 * Holds a reusable composable lambda that draws the label for the show-all-series button.
 */
package com.eltedor.domashniy.presentation.screens.project.ui_components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13

/**
 * It is typed as a RowScope extension so it can be passed straight into a button's row content
 * slot.
 */
val showAllSeriesButtonContent: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(R.string.project_show_all_series),
        style = AppTheme.typography.bold.size13(AppTheme.colors.lightTxt100)
    )
}
