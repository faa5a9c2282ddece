/*
 * Renders one profile menu row: a pink leading icon, a label, and a second pink icon at the end
 * only when a trailing drawable id is given. The caller's modifier gets a ripple click and
 * padding, then goes to a Row that puts 16 dp between children and centres them vertically.
 */
package com.eltedor.domashniy.domashniy_compose.components.buttons

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.components.spacer.FillSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size15

@Composable
fun ProfileButtonItemView(
    text: String,
    @DrawableRes icon: Int,
    @DrawableRes trailingIcon: Int? = null,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // Padding comes after rippleClickable, so the click and ripple area includes the padding; the
    // end inset is 12 dp, 4 dp less than the start.
    val buttonModifier = modifier.rippleClickable(onClick).padding(
        start = 16.dp,
        top = 10.dp,
        end = 12.dp,
        bottom = 10.dp
    )

    Row(
        modifier = buttonModifier,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painter = painterResource(icon), contentDescription = null, tint = AppTheme.colors.pink100)
        Text(text = text, color = AppTheme.colors.darkTxt100, style = AppTheme.typography.semiBold.size15())
        // When trailingIcon is null the row ends at the text. Otherwise spacedBy adds 16 dp on
        // each side of FillSpacer, so the trailing icon sits at least 32 dp after the text.
        if (trailingIcon != null) {
            FillSpacer()
            Icon(painter = painterResource(trailingIcon), contentDescription = null, tint = AppTheme.colors.pink100)
        }
    }
}

@Preview
@Composable
private fun Preview() {
    ProfileButtonItemView(
        "123124",
        R.drawable.ic_edit,
        modifier = Modifier.fillMaxWidth()
    ) {

    }
}
