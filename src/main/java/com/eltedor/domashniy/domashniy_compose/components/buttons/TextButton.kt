/*
 * Draws two themed Compose text buttons that share AppTheme's large shape, a transparent container
 * and an uppercased bold size-13 label, and differ only in their content colours. A private
 * preview shows the branding variant both enabled and disabled.
 */
package com.eltedor.domashniy.domashniy_compose.components.buttons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13

/**
 * Only the enabled text uses the caller's color, which defaults to pink100; a disabled button
 * always shows btnFillDisabled. The modifier has no default, so every caller must pass one.
 */
@Composable
fun BrandingTextButton(
    text: String,
    modifier: Modifier,
    color: Color = AppTheme.colors.pink100,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = AppTheme.shapes.large,
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colors.transparent,
            contentColor = color,
            disabledContainerColor = AppTheme.colors.transparent,
            disabledContentColor = AppTheme.colors.btnFillDisabled,
        )
    ) {
        Text(
            text = text.uppercase(),
            style = AppTheme.typography.bold.size13()
        )
    }
}

/**
 * This variant has no colour parameter: the text is darkTxt100 when enabled and darkTxt70 when
 * disabled.
 */
@Composable
fun BlackTextButton(
    text: String,
    modifier: Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = AppTheme.shapes.large,
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colors.transparent,
            contentColor = AppTheme.colors.darkTxt100,
            disabledContainerColor = AppTheme.colors.transparent,
            disabledContentColor = AppTheme.colors.darkTxt70
        )
    ) {
        Text(
            text = text.uppercase(),
            style = AppTheme.typography.bold.size13()
        )
    }
}

@Preview
@Composable
private fun PreviewTextButton() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Both preview buttons use the same text and modifier, so the only visible difference
        // comes from the enabled flag.
        BrandingTextButton(
            text = "Забыли пароль?",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {}

        BrandingTextButton(
            text = "Забыли пароль?",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            enabled = false
        ) {}
    }
}
