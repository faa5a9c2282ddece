/*
 * Renders the registration screen from a RegistrationScreenState and reports every user action to
 * eventHandler as a RegistrationScreenEvent, keeping no state of its own. Data flows one way: the
 * caller supplies state, the screen shows the email, password and error from it, and typing or
 * clicks send events back. The caller must answer those events with a new state for the screen to
 * change. Focus is cleared both on taps outside the inputs and before the create-account event is
 * sent.
 */
package com.eltedor.domashniy.feature.authorization.presentation.registration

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
import androidx.compose.material3.CenterAlignedTopAppBar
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
import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.utils.isTablet
import com.eltedor.domashniy.feature.authorization.presentation.components.PasswordTextField
import com.eltedor.domashniy.feature.authorization.presentation.registration.models.RegistrationScreenEvent
import com.eltedor.domashniy.feature.authorization.presentation.registration.models.RegistrationScreenState

/**
 * The screen is stateless: the password field shows only state.password, so a PasswordChanged
 * event has no visible effect until the caller passes back an updated state.
 */
@Composable
fun RegistrationContent(
	state: RegistrationScreenState,
	eventHandler: (RegistrationScreenEvent) -> Unit,
) {
	// This flag picks both the column width (350dp on tablets, full width on phones) and the top
	// spacer (64dp or 40dp).
	val isTablet = isTablet()
	// Read once here so that the outer tap handler and the button click clear focus through the
	// same manager.
	val focusManager = LocalFocusManager.current

	Column(
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start,
		modifier = Modifier
			// Tapping outside the input clears focus
			.noRippleClickable { focusManager.clearFocus() }
			.background(AppTheme.colors.white)
			.fillMaxSize()
	) {
		// The title is empty, so only the back icon shows. statusBarsPadding keeps the bar below
		// the system status bar. The back click only emits OnBackPressedClick, leaving navigation
		// to the handler.
		CenterAlignedTopAppBar(
			colors = TopAppBarDefaults.topAppBarColors(
				containerColor = AppTheme.colors.white
			),
			title = {},
			modifier = Modifier
				.fillMaxWidth()
				.statusBarsPadding(),
			navigationIcon = {
				IconButton(
					onClick = { eventHandler(RegistrationScreenEvent.OnBackPressedClick) },
					content = { BackButtonIcon()}
				)
			}
		)

		// TopCenter alignment is what centers the 350dp tablet column; on phones the column
		// already fills the width.
		Box(
			contentAlignment = Alignment.TopCenter,
			modifier = Modifier.fillMaxWidth()
		) {
			Column(
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.CenterHorizontally,
				modifier = Modifier
					// Fixed width on tablets, full width on phones
					.modifyIf(isTablet) { width(350.dp) }
					.modifyIf(!isTablet) { fillMaxWidth() }
			) {
				Spacer(modifier = Modifier.height(if (isTablet) 64.dp else 40.dp))

				// The email is display-only; no event lets it be edited here.
				Text(
					text = state.email,
					modifier = Modifier.align(Alignment.CenterHorizontally),
					style = size16(AppTheme.typography.semiBold, AppTheme.colors.darkTxt100)
				)

				Spacer(modifier = Modifier.height(24.dp))

				// The password reaches the handler exactly as typed. A raw error string takes
				// precedence over the field error resource, which is resolved only when no raw
				// error is set.
				PasswordTextField(
					text = state.password,
					modifier = Modifier.padding(horizontal = 16.dp),
					error = state.error ?: state.fieldErrorResId?.let { stringResource(id = it) },
					passwordChanged = { eventHandler(RegistrationScreenEvent.PasswordChanged(it)) }
				)

				Spacer(modifier = Modifier.height(16.dp))

				// Enabled depends solely on state.isEnabledButton. Focus is cleared before the
				// event is sent, so the password field is no longer focused when the handler runs.
				BrandingButton(
					text = stringResource(id = R.string.registration_create_account),
					enabled = state.isEnabledButton,
					modifier = Modifier
						.fillMaxWidth()
						.padding(horizontal = 16.dp),
					onClick = {
						focusManager.clearFocus()
						eventHandler(RegistrationScreenEvent.CreateAccountButtonClick)
					}
				)
			}
		}

	}
}

/**
 * The sample state has an empty password, a disabled button and no error, so the preview shows the
 * initial, error-free layout.
 */
@Preview(name = "RegistrationScreen", showBackground = true, heightDp = 675)
@Composable
private fun PreviewContent() {
	RegistrationContent(
		state = RegistrationScreenState(
			password = "",
			email = "example@mail.ru",
			isEnabledButton = false,
			fieldErrorResId = null
		),
		eventHandler = {}
	)
}
