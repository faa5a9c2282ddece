/*
 * Shows a 300dp-wide confirmation dialog that asks whether to log out, with a title, an exit
 * button and a cancel button stacked in a centered column. It holds no state of its own and only
 * forwards events to the three callbacks the caller supplies. A back press or a tap outside goes
 * to onDismissRequest, which is kept separate from onCancel so the caller can handle the two paths
 * differently. Neither button closes the dialog by itself, so it stays on screen until the caller
 * stops composing it.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.eltedor.domashniy.domashniy_compose.components.buttons.BlackTextButton
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingTextButton
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size18

import ru.lorveren.domashniy.feature.profile.R

@Composable
fun LogoutQuestionDialog(
    onDismissRequest: () -> Unit,
    onCancel: () -> Unit,
    onConfirmClick: () -> Unit,
) {
    // Turning off the platform default width lets the fixed 300dp width of the Column below decide
    // the dialog's size.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The background is set before the padding, so the white rounded shape also covers the
        // padded area. The two padding calls stack to give 24dp on each side and 20dp at the
        // bottom. There is no top padding here, because the title's own 32dp top padding makes
        // that gap.
        Column(
            modifier = Modifier
                .width(300.dp)
                .background(
                    color = AppTheme.colors.white,
                    shape = AppTheme.shapes.extraLarge,
                )
                .padding(horizontal = 24.dp)
                .padding(bottom = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title fills the column width so that TextAlign.Center can center text that wraps
            // onto several lines.
            Text(
                modifier = Modifier
                    .padding(top = 32.dp)
                    .fillMaxWidth(),
                style = size18(
                    typography = AppTheme.typography.semiBold,
                    color = AppTheme.colors.darkTxt100,
                ),
                text = stringResource(R.string.profile_logout_account_title),
                textAlign = TextAlign.Center,
            )
            VSpacer(height = 16)
            // The confirm action sits above cancel and uses the branded button style, while cancel
            // uses the black text style.
            BrandingTextButton(
                text = stringResource(R.string.profile_logout_exit),
                onClick = onConfirmClick,
                modifier = Modifier
                    .fillMaxWidth(),
            )
            VSpacer(height = 2)
            BlackTextButton(
                text = stringResource(R.string.cancel),
                onClick = onCancel,
                modifier = Modifier
                    .fillMaxWidth(),
            )
        }
    }
}

@Composable
@Preview
private fun PreviewDialog() {
    // The preview passes no-op lambdas, so the buttons do nothing there.
    LogoutQuestionDialog({}, {}, {})
}
