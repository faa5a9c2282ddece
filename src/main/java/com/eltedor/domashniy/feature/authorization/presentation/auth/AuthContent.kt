/*
 * Draws the email step of authorization from an AuthScreenState and turns every user action into
 * an AuthScreenEvent passed to eventHandler, holding no state of its own. A top bar with a back
 * arrow sits above a centered column with the email field, the agreement checkbox block and a
 * continue button. The isWide flag picks the column width and top gap. Email checks only ask for
 * validation when the field loses focus, and tapping empty space or the button clears focus.
 */
package com.eltedor.domashniy.feature.authorization.presentation.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.eltedor.domashiny.feature.authorization.R
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.feature.authorization.presentation.auth.models.AuthScreenEvent
import com.eltedor.domashniy.feature.authorization.presentation.auth.models.AuthScreenState
import com.eltedor.domashniy.feature.authorization.presentation.components.AgreementPrivacyBlock
import com.eltedor.domashniy.feature.authorization.presentation.components.EmailTextField
import com.eltedor.domashniy.feature.authorization.presentation.components.textFieldState.TextFieldState

/**
 * Each callback is wrapped in remember keyed on what it captures, so the same lambda instance is
 * passed on recomposition until eventHandler or focusManager changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuthContent(isWide: Boolean, state: AuthScreenState, eventHandler: (AuthScreenEvent) -> Unit) {
    val focusManager = LocalFocusManager.current
    // The no-ripple click on the whole background clears focus, so tapping outside the field ends
    // editing without a visible press effect.
    Column(
        modifier = Modifier.noRippleClickable(remember(focusManager) { { focusManager.clearFocus() } }).background(AppTheme.colors.white).fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CenterAlignedTopAppBar(
            title = { Text(text = stringResource(R.string.auth_title)) },
            modifier = Modifier.fillMaxWidth().statusBarsPadding(),
            navigationIcon = {
                IconButton(onClick = remember(eventHandler) { { eventHandler(AuthScreenEvent.OnBackPressed) } }) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colors.white)
        )
        //region Content
        Column(
            modifier = Modifier.modifyIf(!isWide) {
                // Exactly one of the two modifyIf blocks applies: narrow layouts get a fixed 350dp
                // column centered by the parent, while wide ones take the full width.
                width(350.dp)
            }.modifyIf(isWide) {
                fillMaxWidth()
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The top gap is 64dp when narrow and 40dp when wide.
            Spacer(modifier = Modifier.height(if (!isWide) 64.dp else 40.dp))
            // The error is a string resource id in state, resolved here, and null means no error
            // is shown. Typing only sends ChangeEmail, while ValidateEmail is sent only when the
            // field reports Unfocused, so errors appear after leaving the field rather than on
            // each keystroke.
            EmailTextField(
                text = state.email, error = state.fieldError?.let { stringResource(it) }, modifier = Modifier.fillMaxWidth().padding(all = 16.dp), emailChanged = remember(eventHandler) { { eventHandler(AuthScreenEvent.ChangeEmail(it)) } },
                focusChanged = remember(eventHandler) { { if (it is TextFieldState.Unfocused) eventHandler(AuthScreenEvent.ValidateEmail) } }
            )
            Spacer(modifier = Modifier.height(10.dp))
            // The block gets eventHandler itself and sends its own events for the checkbox.
            AgreementPrivacyBlock(checked = state.isAgreementChecked, modifier = Modifier.padding(horizontal = 16.dp), eventHandler = eventHandler)
            Spacer(modifier = Modifier.height(24.dp))
            // Whether continuing is allowed is decided entirely by state.isEnabledContinue, not by
            // checks in this function.
            BrandingButton(
                text = stringResource(R.string.auth_next_btn),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                enabled = state.isEnabledContinue,
                onClick = remember(focusManager, eventHandler) {
                    {
                        // Focus is dropped from the email field before ContinueClick is sent.
                        focusManager.clearFocus()
                        eventHandler(AuthScreenEvent.ContinueClick)
                    }
                }
            )
        }
        //endregion
    }
}

@Preview
@Composable
private fun AuthContentPreview() {
    // The preview uses the wide layout with the continue button disabled and no field error.
    AuthContent(true, AuthScreenState(email = "example@mail.ru", isAgreementChecked = false, isEnabledContinue = false, fieldError = null), {})
}
