/*
 * Closed set of text field states, each fixing the border color drawn for it.
 */
package com.eltedor.domashniy.feature.authorization.presentation.components.textFieldState

import androidx.compose.ui.graphics.Color

sealed class TextFieldState(
    val borderColor: Color,
) {

    data object Default : TextFieldState(
        borderColor = Color(0xFFF7D4DF)
    )

    data object Focused : TextFieldState(
        borderColor = Color(0xFFEA93AE)
    )

    /**
     * Same color as Default, so a blurred field looks untouched.
     */
    data object Unfocused : TextFieldState(
        borderColor = Color(0xFFF7D4DF)
    )

    data object Error : TextFieldState(
        borderColor = Color(0xFFF51146)
    )
}
