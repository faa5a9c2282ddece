/*
 * Shows a modal confirmation step before a subscription is turned off: a title, a description, a
 * full-width button that keeps the subscription, and a small pink uppercase text that confirms
 * disabling. The caller supplies three callbacks. A back press or a tap outside goes to
 * onDismissRequest (Compose Dialog defaults), the button goes to onCancelDisable, and the text
 * goes to onConfirmationDisable.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size18

import ru.lorveren.domashniy.feature.profile.R

@Composable
fun BeforeDisableSubscriptionDialog(
    onDismissRequest: () -> Unit,
    onConfirmationDisable: () -> Unit,
    onCancelDisable: () -> Unit,

    ) {
    // Dialog keeps no visibility state and never hides itself, so after any of the three callbacks
    // the caller must stop composing this function to close it.
    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        // The width is fixed at 300dp and the height follows the content. The background comes
        // before padding, so the white rounded shape also covers the 24dp and 32dp insets.
        Column(
            modifier = Modifier
                .width(300.dp)
                .wrapContentHeight()
                .background(AppTheme.colors.white, AppTheme.shapes.extraLarge)
                .padding(horizontal = 24.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.before_disable_subscription_title),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.semiBold.size18
            )
            VSpacer(16)
            Text(
                text = stringResource(R.string.before_disable_subscription_description),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.semiBold.size14(color = AppTheme.colors.darkTxt80),
            )
            VSpacer(24)
            // The prominent branded button is the option that keeps the subscription. Disabling is
            // the lower-emphasis choice below it.
            BrandingButton(
                text = stringResource(R.string.before_disable_subscription_btn_leave),
                modifier = Modifier.fillMaxWidth(),
                onClick = onCancelDisable
            )
            VSpacer(24)
            // The localized string is uppercased at runtime, so the resource itself can be in
            // normal case. noRippleClickable makes the text tappable without a ripple.
            Text(
                text = stringResource(R.string.before_disable_subscription_btn_disable).uppercase(),
                modifier = Modifier.noRippleClickable(onConfirmationDisable),
                style = AppTheme.typography.bold.size13(color=AppTheme.colors.pink100),
            )
        }
    }
}

/**
 * Renders the dialog with no-op callbacks, so taps do nothing in the preview.
 */
@Preview(showSystemUi = false)
@Composable
private fun Preview() {
    BeforeDisableSubscriptionDialog(
        onDismissRequest = {},
        onConfirmationDisable = {},
        onCancelDisable = {},
    )
}
