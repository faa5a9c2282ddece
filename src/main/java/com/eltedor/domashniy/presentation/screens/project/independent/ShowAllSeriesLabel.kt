/*
 * Draws the show-all-series caption inside a Row as one bold, white, 13 sp text in the app's base
 * font.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.baseFont

@Composable
internal fun RowScope.ShowAllSeriesLabel() {
    Text(
        stringResource(R.string.project_show_all_series),
        modifier = Modifier.align(Alignment.CenterVertically),
        style = TextStyle(
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = baseFont,
        )
    )
}
