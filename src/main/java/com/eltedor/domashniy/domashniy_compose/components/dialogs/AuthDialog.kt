/*
 * Shows a fixed-width modal card that asks the user to log in, with a tinted icon, a
 * caller-supplied title and subtitle, and two stacked buttons. The caller owns whether the dialog
 * is shown; onDismissDialog is called on a back press or outside tap, and also before either
 * button's own callback, so a dismiss handler that clears the caller's visibility state closes the
 * dialog on every path.
 */
package com.eltedor.domashniy.domashniy_compose.components.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingTextButton
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewBox
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18

@Composable
fun AuthDialog(
    title: String,
    subtitle: String,
    onDismissDialog: () -> Unit,
    onAuthClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    // Turning off usePlatformDefaultWidth lets the card's own 300.dp width take effect instead of
    // the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismissDialog,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The background is applied before padding, so the white rounded shape covers the padded
        // area and the content sits 24.dp in from each side.
        Column(
            modifier = Modifier
                .width(300.dp)
                .background(
                    color = AppTheme.colors.white,
                    shape = AppTheme.shapes.extraLarge
                )
                .padding(
                    start = 24.dp,
                    end = 24.dp,
                    top = 32.dp,
                    bottom = 16.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it and read only the texts and buttons.
            Icon(
                painter = painterResource(R.drawable.ic_devices),
                contentDescription = null,
                tint = AppTheme.colors.pink100
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = title,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.semiBold.size18()
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = subtitle,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.medium.size14(AppTheme.colors.darkTxt80)
            )
            Spacer(Modifier.height(24.dp))
            // onDismissDialog runs first and onAuthClick second, synchronously in the same click,
            // so the auth handler runs after the dismiss handler has already run.
            BrandingButton(
                text = stringResource(R.string.continue_watching_dialog_login_button),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    onDismissDialog()
                    onAuthClick()
                }
            )
            Spacer(Modifier.height(10.dp))
            // Cancel follows the same order as the login button, so a caller observing both
            // callbacks sees onDismissDialog followed by onCancelClick.
            BrandingTextButton(
                text = stringResource(R.string.continue_watching_dialog_cancel),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    onDismissDialog()
                    onCancelClick()
                }
            )
        }
    }
}

@Preview
@Composable
private fun Preview() {
    PreviewBox {
        // With empty title and subtitle, the preview shows the icon, two empty text slots with
        // their spacers, and both buttons.
        AuthDialog(
            "",
            subtitle = "",
            onDismissDialog = {},
            onAuthClick = {},
            onCancelClick = {}
        )
    }
}
