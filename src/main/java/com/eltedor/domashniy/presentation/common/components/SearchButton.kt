/*
 * Draws a 44 dp bordered row that looks like an input but holds no text. The whole row is one
 * click target, and the caller decides what a tap does.
 */
package com.eltedor.domashniy.presentation.common.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14

/**
 * The search field of the home and catalog screens: a tap opens the search screen.
 */
@Composable
fun SearchButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Order matters. clip comes before rippleClickable, so the ripple is cut to the large corners.
    // padding comes last, so it insets only the icon and label while the tap area covers the full
    // row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(AppTheme.shapes.large)
            .border(1.dp, AppTheme.colors.borderDefault, AppTheme.shapes.large)
            .rippleClickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No content description, since the label next to it carries the meaning. The icon and the
        // label share the darkTxt70 tint.
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = AppTheme.colors.darkTxt70,
        )
        Text(
            text = stringResource(R.string.navigation_tab_search),
            style = size14(AppTheme.typography.medium, AppTheme.colors.darkTxt70),
        )
    }
}
