/*
 * Shows a modal dialog that confirms a password change. It displays the given email on one line, a
 * fixed description string and a confirm button. Every way of closing the dialog ends in the
 * caller's onDismissRequest: tapping outside, pressing back, or tapping the button. The caller
 * owns whether the dialog is shown and must stop composing it from inside that callback.
 */
package ru.lorveren.domashniy.profile.presentation.screens.editProfile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18

import ru.lorveren.domashniy.feature.profile.R

@Composable
fun SuccessChangePasswordDialog(
    email: String,
    onDismissRequest: () -> Unit,
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // With a 215dp height and 32dp vertical padding, 151dp is left for the email, both
        // spacers, the description and the button.
        Column(
            modifier = Modifier
                .background(AppTheme.colors.white, shape = AppTheme.shapes.extraLarge)
                .width(300.dp)
                .height(215.dp)
                .padding(horizontal = 24.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A long email is cut to one line with an ellipsis, so it does not push the
            // description and button down inside the fixed-height card.
            Text(
                text = email,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.semiBold.size18(),
            )
            VSpacer(16)
            Text(
                text = stringResource(R.string.edit_profile_success_changed_password_desc),
                color = AppTheme.colors.darkTxt80,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.medium.size14(),
            )
            VSpacer(24)
            // The button calls the same callback as an outside tap or back press, so the caller
            // sees a single dismiss path.
            BrandingButton(
                text = stringResource(R.string.text_good),
                modifier = Modifier
                    .fillMaxWidth(),
                onClick = { onDismissRequest() },
            )
        }
    }
}
