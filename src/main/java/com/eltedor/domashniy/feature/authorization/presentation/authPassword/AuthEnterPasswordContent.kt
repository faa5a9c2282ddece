/*
 * Renders the password step of sign-in as a stateless Compose screen. Everything it shows comes
 * from AuthEnterPasswordScreenState. The back, sign-in and recovery taps and every password edit
 * go out as AuthEnterPasswordScreenEvent values through eventHandler. The layout is a full-screen
 * column with a top bar carrying a back arrow, then a form holding the email, the password field
 * and two buttons. On tablets the form has a fixed width; on other devices it spans the screen. A
 * preview draws it with sample data and a handler that ignores events.
 */
package com.eltedor.domashniy.feature.authorization.presentation.authPassword

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashiny.feature.authorization.R
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingTextButton
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.utils.isTablet
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.models.AuthEnterPasswordScreenEvent
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.models.AuthEnterPasswordScreenState
import com.eltedor.domashniy.feature.authorization.presentation.components.PasswordTextField

/**
 * Holds no state of its own, so the caller must feed each password change back in through
 * state.password, or the field will not show what was typed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AuthEnterPasswordContent(
    state: AuthEnterPasswordScreenState,
    eventHandler: (AuthEnterPasswordScreenEvent) -> Unit,
) {
    // Read once per composition; it decides both the form width and the height of the top spacer.
    val tablet = isTablet()
    // A tap on the column background clears focus, so the password field loses focus when the user
    // taps outside it.
    val focus = LocalFocusManager.current
    Column(
        modifier = Modifier
            .noRippleClickable { focus.clearFocus() }
            .background(color = AppTheme.colors.white)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The title slot is empty, so the bar shows only the back arrow. statusBarsPadding keeps
        // the bar below the status bar. The back action is left entirely to the handler.
        CenterAlignedTopAppBar(title = {},
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding(),
            navigationIcon = {
                IconButton(
                    onClick = { eventHandler(AuthEnterPasswordScreenEvent.OnBackPressedClick) },
                    content = {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = AppTheme.colors.white
            )
        )
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopCenter,
        ) {

            // The two modifyIf calls use opposite conditions, so a tablet gets a 350 dp form
            // centred by the Box, and any other device gets a full-width form.
            Column(
                modifier = Modifier
                    .modifyIf(tablet) {
                        width(350.dp)
                    }
                    .modifyIf(!tablet){
                        fillMaxWidth()
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Tablets get more space above the email: 65 dp instead of 40 dp.
                Spacer(modifier = Modifier.height(if (tablet) 65.dp else 40.dp))

                Text(
                    text = state.email,
                    style = AppTheme.typography.semiBold.size16(AppTheme.colors.darkTxt100)
                )
                Spacer(modifier = Modifier.height(24.dp))

                // A server error text in passwordErrorResponse takes priority over the local
                // passwordErrorId resource. For example, if both are set, only the response text
                // is shown; if both are null, the field gets a null error.
                PasswordTextField(
                    text = state.password,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    error =  state.passwordErrorResponse ?: state.passwordErrorId?.let { stringResource(
                        it
                    ) },
                ) { password ->
                    eventHandler(
                        AuthEnterPasswordScreenEvent.ChangePassword(
                            password
                        )
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))

                // Whether sign-in is allowed is decided entirely in state.enabledButton; the
                // button itself does no checks on the password.
                BrandingButton(
                    text = stringResource(id = R.string.login_in),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    enabled = state.enabledButton,
                ) {
                    // Sign-in sends only the event; the email and password are expected to come
                    // from the handler's own state.
                    eventHandler(AuthEnterPasswordScreenEvent.SignInClick)
                }
                Spacer(modifier = Modifier.height(8.dp))
                BrandingTextButton(
                    text = stringResource(id = R.string.auth_password_forgot),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                ) {
                    // Password recovery is only reported as an event; the screen does not navigate
                    // by itself.
                    eventHandler(AuthEnterPasswordScreenEvent.RecoveryPasswordClick)
                }
            }
        }
    }
}

@Composable
@Preview
private fun PreviewAuthEnterPass() {
    // The third constructor argument is passed by position as null. Together with the empty
    // password, this shows the form as it looks before any input.
    AuthEnterPasswordContent(
        state = AuthEnterPasswordScreenState(
            email = "eample@mail.ru",
            password = "",
            null,
        ),
        eventHandler = {},
    )
}
