/*
 * Shows the account-deletion action as a small tappable text label, styled at medium size 12 in
 * the subtitle colour, and passes taps to the caller's onClick.
 */
package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewBox
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp
import com.eltedor.domashniy.domashniy_compose.theme.appColor

@Composable
fun DeleteAccountButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Text(
        text = stringResource(R.string.profile_delete_account),
        modifier = modifier.rippleClickable(onClick),
        style = TypographyApp.medium.size12.copy(
            color = appColor.subtitle_color
        )
    )
}

@Preview
@Composable
private fun PreviewDeleteAccount() {
    PreviewBox {
        // The empty trailing lambda is onClick, so taps do nothing in the preview.
        DeleteAccountButton(Modifier.padding(16.dp)) {

        }
    }
}
