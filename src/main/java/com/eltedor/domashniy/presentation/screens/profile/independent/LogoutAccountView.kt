/*
 * Shows the logout action as one tappable row: a rounded logout icon in the branding colour, a 12
 * dp gap and a semi-bold size 16 label. The caller's modifier applies first, then the clip, then
 * the click handler, so a tap anywhere in the row calls onClick once. A preview shows the row
 * padded inside PreviewBox.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Logout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewBox
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.domashniy_compose.theme.appColor

@Composable
fun LogoutFromAccountButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Row(
        modifier
            .clip(RoundedCornerShape(12))
            .rippleClickable(onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            Icons.Rounded.Logout,
            null,
            tint = appColor.branding
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = stringResource(R.string.profile_logout_button),
            modifier = Modifier.offset(y = (-2).dp),
            style = TypographyApp.semiBold.size16
        )
    }
}

@Preview
@Composable
private fun PreviewDeleteAccount() {
    PreviewBox {
        // The empty trailing lambda is onClick, so taps do nothing in the preview.
        LogoutFromAccountButton(Modifier.padding(16.dp)) {

        }
    }
}
