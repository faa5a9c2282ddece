/*
 * Draws a clickable text label that reads from the profile's delete-account string in a small
 * medium-weight muted style, and hands every click to the caller's onClick without doing anything
 * itself.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewBox
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12

import ru.lorveren.domashniy.feature.profile.R

@Composable
fun DeleteAccountButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Text(
        text = stringResource(R.string.profile_delete_account),
        modifier = modifier.rippleClickable { onClick() },
        style = AppTheme.typography.medium.size12(AppTheme.colors.darkTxt80)
    )
}

@Preview
@Composable
private fun PreviewDeleteAccount() {
    PreviewBox {
        // The empty trailing lambda is onClick, so tapping the preview does nothing.
        DeleteAccountButton {

        }
    }
}
