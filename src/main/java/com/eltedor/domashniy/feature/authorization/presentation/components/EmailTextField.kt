/*
 * A Compose email input with a title, a bordered one-line text field with a hint, and an error
 * line beneath it. The border colour comes from a remembered TextFieldState. A non-blank error
 * forces that state to Error. Focus events record Focused or Unfocused and report the resulting
 * state through focusChanged. The field keeps no text of its own: each edit goes to emailChanged,
 * and the caller must pass the new value back as text for it to appear.
 */
package com.eltedor.domashniy.feature.authorization.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashiny.feature.authorization.R
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.feature.authorization.presentation.components.textFieldState.TextFieldState

/**
 * A null or blank error means no error; anything else switches the border to its error colour and
 * shows the message.
 */
@Composable
internal fun EmailTextField(
    text: String,
    error: String? = null,
    modifier: Modifier,
    emailChanged: (String) -> Unit,
    focusChanged: (TextFieldState) -> Unit
) {
    // textFieldState is what the border shows, while focusFieldState holds only the last focus
    // outcome, so it can be restored once an error goes away.
    val textFieldState = remember {
        mutableStateOf<TextFieldState>(TextFieldState.Default)
    }
    val focusFieldState = remember {
        mutableStateOf<TextFieldState>(TextFieldState.Default)
    }

    // This runs on every recomposition. For example, with error "bad" the state becomes Error;
    // when error later turns null, it falls back to focusFieldState, such as Focused if the field
    // last gained focus. A state that is not Error is left as it is.
    if (!error.isNullOrBlank()) {
        textFieldState.value = TextFieldState.Error
    } else if (textFieldState.value == TextFieldState.Error) {
        textFieldState.value = focusFieldState.value
    }

    Column(
        modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.auth_email_title),
            style = size16(
                typography = AppTheme.typography.semiBold,
                color = AppTheme.colors.darkTxt100
            )
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Both callbacks are remembered against their inputs. The focus handler is keyed on error,
        // so a new error value gives a new handler that reads the current message.
        BasicTextField(
            value = text,
            onValueChange = remember(emailChanged) { { newEmail -> emailChanged(newEmail) } },
            modifier = Modifier
                .height(50.dp)
                .onFocusChanged(
                    remember(error, focusChanged) {
                     {
                        // Focus is recorded before the error check, so it is kept even while Error
                        // is shown and can be restored later.
                        focusFieldState.value = if (it.isFocused) TextFieldState.Focused else TextFieldState.Unfocused
                        // Error takes priority over focus. With error "x", gaining focus reports
                        // Error, while focusFieldState still becomes Focused.
                        textFieldState.value = when {
                            !error.isNullOrBlank() -> TextFieldState.Error
                            it.isFocused -> TextFieldState.Focused
                            !it.isFocused -> TextFieldState.Unfocused
                            else -> TextFieldState.Default
                        }
                        // The caller gets the computed state, not the raw focus flag.
                        focusChanged(textFieldState.value)
                    }
                    })
            ,
            textStyle = size14(
                typography = AppTheme.typography.medium,
                color = AppTheme.colors.darkTxt100
            ),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = 1.dp,
                            color = textFieldState.value.borderColor,
                            shape = AppTheme.shapes.large
                        )
                        .padding(
                            horizontal = 16.dp,
                            vertical = 14.dp
                        ),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The hint shows only while the text is blank, which includes text made only
                    // of spaces. It is composed before innerTextField in the same Box, so typed
                    // text is drawn over it.
                    if (text.isBlank()) {
                        Text(
                            text = stringResource(id = R.string.auth_email_hint),
                            modifier = Modifier.offset(y = (-1).dp),
                            style = size14(
                                typography = AppTheme.typography.medium,
                                color = AppTheme.colors.darkTxt80
                            )
                        )
                    }

                    innerTextField()

                }
            },
        )

        Spacer(modifier = Modifier.height(4.dp))

        // This Text is always composed and shows an empty string when error is null.
        Text(
            text = error ?: "",
            modifier = Modifier
                .padding(
                    horizontal = 16.dp,
                ),
            style = size12(
                typography = AppTheme.typography.medium,
                color = AppTheme.colors.error
            )
        )
    }
}

@Preview
@Composable
private fun EmailTextPreview() {
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier.background(AppTheme.colors.white)
    ) {
        // The preview passes the string "null" as error; it is not blank, so the preview shows the
        // Error border and that text below the field.
        EmailTextField(
            "",
            "null",
            Modifier,
            emailChanged = remember { { _ -> } } ,
            focusChanged = remember { { _ -> } }
        )
    }
}
