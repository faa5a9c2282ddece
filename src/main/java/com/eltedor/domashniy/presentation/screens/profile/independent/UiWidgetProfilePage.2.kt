package com.eltedor.domashniy.presentation.screens.profile.independent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.components.buttons.BlackTextButton
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingTextButton
import com.eltedor.domashniy.domashniy_compose.theme.TypographyApp

@Composable
private fun DeleteAccount() {
    DialogDeleteAccount(cancelClick = {}, deleteClick = {})
}

/**
 * Shown as long as it stays in composition, so the caller must stop composing it from cancelClick
 * or deleteClick to close it.
 */
@Composable
fun DialogDeleteAccount(
    cancelClick: () -> Unit,
    deleteClick: () -> Unit
) {
    // A back press or outside tap runs cancelClick, the same as Cancel. The platform default width
    // is turned off so the fixed 300.dp width below takes effect.
    Dialog(onDismissRequest = cancelClick, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // Background comes before padding so the white rounded fill covers the padded area. The
        // two padding calls add up to 24.dp on each side and 20.dp at the bottom.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .width(300.dp)
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(horizontal = 24.dp)
                .padding(bottom = 20.dp)

        ) {

            Text(text = stringResource(id = R.string.profile_delete_account_dialog_title),
                modifier = Modifier
                    .padding(top = 32.dp)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = TypographyApp.semiBold.size18)

            Text(text = stringResource(id = R.string.profile_delete_account_dialog_text),
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 10.dp)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = TypographyApp.medium.size14)

            BlackTextButton(text = stringResource(id = R.string.cancel),
                modifier = Modifier.fillMaxWidth(),
                clickListener = cancelClick)

            Spacer(modifier = Modifier.height(2.dp))

            BrandingTextButton(text = stringResource(id = R.string.delete),
                modifier = Modifier.fillMaxWidth(),
                clickListener = deleteClick)

        }
    }
}
