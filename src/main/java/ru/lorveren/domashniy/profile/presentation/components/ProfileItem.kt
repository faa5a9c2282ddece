/*
 * Draws one tappable row for a profile list, 44dp tall and full width, with the title at the start
 * and a pink forward arrow at the end. A tap anywhere on the row calls onCLick.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size15

import ru.lorveren.domashniy.feature.profile.R

@Composable
fun ProfileItem(
    title: String,
    modifier: Modifier = Modifier,
    onCLick: () -> Unit,
) {
    // The caller's modifier is chained after the fixed height, width and click handler. Those are
    // applied first, and the caller's modifier adds to them rather than replacing them.
    Row(
        modifier = Modifier
            .height(height = 44.dp)
            .fillMaxWidth()
            .rippleClickable(
                onClick = onCLick,
            )
            .then(modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier,
            style = size15(
                typography = AppTheme.typography.semiBold,
                color = AppTheme.colors.darkTxt100,
            ),
        )
        // The arrow has an empty content description, so only the title text describes the row.
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_next),
            contentDescription = "",
            tint = AppTheme.colors.pink100,
        )
    }
}
