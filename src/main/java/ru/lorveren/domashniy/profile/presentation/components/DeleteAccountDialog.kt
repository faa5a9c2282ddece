/*
 * Shows a modal confirmation for account deletion: a centered title, an explanatory text, then a
 * cancel button and a delete button drawn in the error color. The three callbacks are kept apart:
 * dismiss receives the dialog's own dismiss requests, while cancelClick and deleteClick fire only
 * from their buttons. The dialog holds no visible-state flag, so it stays on screen for as long as
 * the caller keeps composing it, and the caller must stop doing so in these callbacks to close it.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18

import ru.lorveren.domashniy.feature.profile.R

@Composable
fun DialogDeleteAccount(
    dismiss: () -> Unit,
    cancelClick: () -> Unit,
    deleteClick: () -> Unit
) {
    Dialog(
        onDismissRequest = dismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The background is applied before the padding, so the white rounded shape also covers the
        // 24.dp side and 20.dp bottom insets. The top gap comes from the title's own 32.dp
        // padding.
        Column(
            modifier = Modifier
                .width(300.dp)
                .background(
                    color = AppTheme.colors.white,
                    shape = AppTheme.shapes.extraLarge
                )
                .padding(horizontal = 24.dp)
                .padding(bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.profile_delete_account_dialog_title),
                modifier = Modifier
                    .padding(top = 32.dp)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.semiBold.size18(AppTheme.colors.darkTxt100),
            )
            // The 16.dp top and 10.dp bottom padding space this text from the title above and the
            // buttons below.
            Text(
                text = stringResource(R.string.profile_delete_account_dialog_text),
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 10.dp)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.medium.size14(AppTheme.colors.darkTxt100),
            )

            BlackTextButton(
                text = stringResource(R.string.cancel),
                modifier = Modifier.fillMaxWidth(),
                onClick = { cancelClick() }
            )

            // This leaves a 2.dp gap between the cancel and delete buttons.
            Spacer(Modifier.height(2.dp))

            BrandingTextButton(
                text = stringResource(R.string.delete),
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.error,
                onClick = { deleteClick() }
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun DeleteAccount() {
    // All three callbacks are no-op lambdas, so dismissing or pressing either button in the
    // preview does nothing.
    DialogDeleteAccount({}, {}, {})
}
