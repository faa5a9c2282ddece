/*
 * Draws a password input: a title, a bordered single-line field with a placeholder and a show/hide
 * toggle, and an error line underneath. The caller owns the text and gets each edit through
 * passwordChanged; the field never stores the password itself. Local state holds the border state,
 * the focus flag and the visibility flag. The border state is set in two places: the
 * LaunchedEffect, when the error appears or clears, and the focus listener, when focus changes.
 * Each new state is reported through onStateChanged, and its borderColor draws the outline.
 */
package com.eltedor.domashniy.feature.authorization.presentation.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashiny.feature.authorization.R
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.feature.authorization.presentation.components.textFieldState.TextFieldState

@Composable
fun PasswordTextField(
    text: String,
    modifier: Modifier = Modifier,
    error: String? = null,
    onStateChanged: (TextFieldState) -> Unit = {},
    passwordChanged: (String) -> Unit
) {
    // Starts as Unfocused. The LaunchedEffect also runs on first composition, so the caller hears
    // the starting state (Unfocused, or Error if an error is passed in) without any user action.
    var textFieldState by remember {
        mutableStateOf<TextFieldState>(TextFieldState.Unfocused)
    }

    var isPasswordVisible by remember {
        mutableStateOf(false)
    }

    // Remembers focus so the effect below can choose between Focused and Unfocused when an error
    // clears while the field still has focus.
    var isFocused by remember {
        mutableStateOf(false)
    }

    // A blank message counts as no error. For example, error = "  " gives isError = false, so the
    // border stays Focused or Unfocused.
    val isError = !error.isNullOrBlank()

    // Keyed only on isError. Swapping one non-blank message for another does not rerun it, and the
    // state stays Error.
    LaunchedEffect(isError) {
        textFieldState = when {
            isError -> TextFieldState.Error
            isFocused -> TextFieldState.Focused
            else -> TextFieldState.Unfocused
        }
        // Called here because the effect replaces the state without a focus event, so the focus
        // listener would not report it.
        onStateChanged(textFieldState)
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.auth_password_title),
            style = size16(AppTheme.typography.semiBold, AppTheme.colors.darkTxt100)
        )

        Spacer(modifier = Modifier.height(8.dp))

        BasicTextField(
            value = text,
            onValueChange = passwordChanged,
            modifier = Modifier
                .height(50.dp)
                .onFocusChanged {
                    // While a non-blank error is present, every focus change reports Error instead
                    // of Focused or Unfocused. The border colour follows textFieldState, which is
                    // recomputed here on focus events and above when the error appears or clears.
                    isFocused = it.hasFocus
                    // isFocused is already updated above this check. That way, once the error
                    // clears, the effect can restore the correct focus state.
                    if (isError) {
                        textFieldState = TextFieldState.Error
                        onStateChanged(textFieldState)

                        return@onFocusChanged
                    }

                    // Without an error, focus maps straight to the state: gaining focus gives
                    // Focused, losing it gives Unfocused.
                    textFieldState = if (it.hasFocus) {
                        TextFieldState.Focused

                    } else {
                        TextFieldState.Unfocused
                    }

                    onStateChanged(textFieldState)
                },
            textStyle = size14(AppTheme.typography.medium, AppTheme.colors.darkTxt100),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password
            ),
            visualTransformation = if (isPasswordVisible) {
                // Set by the icon toggle. Only the display changes; the value sent to
                // passwordChanged is the same either way.
                VisualTransformation.None
            } else {
                // Masks each character while the password is hidden, which is the default because
                // isPasswordVisible starts false.
                PasswordVisualTransformation()
            },
            decorationBox = { innerTextField ->

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(AppTheme.shapes.large)
                        .border(1.dp, textFieldState.borderColor, AppTheme.shapes.large),
                    contentAlignment = Alignment.CenterStart
                ) {

                    // The 40 dp end padding keeps the text and hint clear of the toggle icon,
                    // which sits at CenterEnd in the outer Box.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 16.dp, end = 40.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The hint shows only while the text is empty. It is drawn before
                        // innerTextField, so the cursor sits on top of it.
                        if (text.isEmpty()) {
                            Text(
                                text = stringResource(R.string.auth_password_hint),
                                style = size14(AppTheme.typography.medium, AppTheme.colors.darkTxt80),
                                modifier = Modifier
                                    .offset(y = (-1).dp)
                            )
                        }
                        // BasicTextField needs its decorationBox to call innerTextField exactly
                        // once. Here it is called whether or not the hint is shown.
                        innerTextField()
                    }

                    IconButton(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        onClick = {
                            isPasswordVisible = !isPasswordVisible
                        },
                    ) {
                        // The icon shows the current mode: Visibility when the text is shown,
                        // VisibilityOff when it is masked.
                        Icon(
                            imageVector = if (isPasswordVisible) {
                                Icons.Rounded.Visibility
                            } else {
                                Icons.Rounded.VisibilityOff
                            },
                            contentDescription = null,
                            tint = AppTheme.colors.darkTxt80
                        )
                    }
                }
            }
        )

        Spacer(modifier = Modifier.height(4.dp))

        // Composed even without an error, showing an empty string. An empty Text still takes one
        // line of height, so the layout does not jump when an error appears.
        Text(
            text = error ?: "",
            modifier = Modifier.padding(horizontal = 16.dp),
            style = size12(AppTheme.typography.medium, AppTheme.colors.error)
        )
    }
}

@Composable
@Preview
private fun PreviewPassField() {
    // Empty text and no error, so the preview shows the hint, the masked mode and an unfocused
    // border.
    PasswordTextField(
        text = "",
        onStateChanged = {

        },
        passwordChanged = {

        }
    )
}
