/*
 * Shows a tappable logout row: a logout icon in pink100, a 12dp gap, then the semi-bold 16 label,
 * clipped to the theme's large shape with taps sent to onClick. The icon is auto-mirrored, so it
 * flips in right-to-left layouts. The preview renders the row in PreviewBox with a no-op handler.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewBox
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16

import ru.lorveren.domashniy.feature.profile.R

@Composable
fun LogoutFromAccountButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Clip comes before rippleClickable, so anything the click modifier draws stays inside the
    // large shape. Reversing the order would leave it unclipped.
    Row(
        modifier = modifier
            .clip(AppTheme.shapes.large)
            .rippleClickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no description because the text beside it already names the action.
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.Logout,
            contentDescription = null,
            tint = AppTheme.colors.pink100,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = stringResource(id = R.string.profile_logout_button),
            modifier = Modifier.offset(y = (-2).dp),
            style = AppTheme.typography.semiBold.size16(AppTheme.colors.darkTxt100)
        )
    }
}

@Preview
@Composable
private fun PreviewDeleteAccount() {
    PreviewBox {
        LogoutFromAccountButton(onClick = {})
    }
}
