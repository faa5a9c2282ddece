/*
 * Draws a full-width header row with a left title and a tappable pink label on the right, inset 16
 * dp on each side, plus a design-time preview. A weighted spacer between the two texts pushes the
 * label to the far end.
 */
package com.eltedor.domashniy.presentation.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.theme.size24

@Composable
fun TwoTitledView(
    isSmallTitle: Boolean,
    leftTitle: String,
    rightTitle: String,
    onRightTitleClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(PaddingValues(horizontal = 16.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // isSmallTitle only switches the semi-bold size, 18 when true and 24 when false; the
        // colour stays the same.
        Text(
            text = leftTitle,
            style = if (isSmallTitle) AppTheme.typography.semiBold.size18(AppTheme.colors.darkTxt100) else AppTheme.typography.semiBold.size24(AppTheme.colors.darkTxt100)
        )
        // Taking all leftover width with weight 1f is what right-aligns the label, since
        // Arrangement.Start alone would leave both texts side by side at the left.
        Spacer(
            modifier = Modifier.Companion.weight(1f)
        )
        // Only this label reacts to taps, and it shows no ripple.
        Text(
            text = rightTitle,
            modifier = Modifier
                .noRippleClickable(onRightTitleClick),
            style = AppTheme.typography.bold.size13(AppTheme.colors.pink100)
        )
    }
}

@Preview
@Composable
fun TwoTitledViewPreview() {
    // The preview renders the small-title variant with a no-op click handler.
    TwoTitledView(
        isSmallTitle = true,
        leftTitle = "Сейчас в эфире",
        rightTitle = " ТЕЛЕПРОГРАММА",
        onRightTitleClick = {

        }
    )
}
