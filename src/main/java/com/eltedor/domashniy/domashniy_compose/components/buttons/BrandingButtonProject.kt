/*
 * Draws a flat, fixed-height branded button with a rounded shape from AppTheme.shapes.extraLarge.
 * Its content row places the caller's leading and trailing icon slots around a centered stack: an
 * uppercased title and an optional dimmed subtitle. The caller's modifier is extended with a 47 dp
 * height, so callers set only the width. The preview shows two buttons with the same text at 343
 * dp and 302 dp to compare the narrower fit.
 */
package com.eltedor.domashniy.domashniy_compose.components.buttons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.theme.size13

@Composable
fun BrandingButtonProject(
    title: String,
    subtitle: String?,
    modifier: Modifier,
    enabled: Boolean = true,
    color: Color = AppTheme.colors.pink100,
    leadingIcon: @Composable RowScope.() -> Unit = {},
    trailingIcon: @Composable RowScope.() -> Unit = {},
    onClick: () -> Unit
) {
    // All five elevation states are set to 0 dp, so the button stays flat whether pressed,
    // focused, hovered or disabled. When disabled, only the container switches to btnFillDisabled
    // and the content stays white.
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = AppTheme.shapes.extraLarge,
        colors = ButtonDefaults.buttonColors(
            containerColor = color,
            contentColor = AppTheme.colors.white,
            disabledContainerColor = AppTheme.colors.btnFillDisabled,
            disabledContentColor = AppTheme.colors.white
        ),
        elevation = ButtonDefaults.elevatedButtonElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
            hoveredElevation = 0.dp,
            disabledElevation = 0.dp
        ),
        modifier = modifier.height(47.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(15.dp)
        ) {
            // Both icon slots are RowScope extensions, so they are invoked with this row as
            // receiver and can use row-only modifiers such as weight or align.
            leadingIcon(this)

            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterVertically)
            ) {
                Text(
                    text = title.uppercase(),
                    style = size13(AppTheme.typography.bold, AppTheme.colors.white)
                )

                // Null, empty and whitespace-only subtitles all skip the second line, leaving only
                // the title in the column.
                if (!subtitle.isNullOrBlank()) {
                    // The isNullOrBlank check smart-casts subtitle to a non-null String here.
                    Text(
                        text = subtitle,
                        overflow = TextOverflow.Ellipsis,
                        style = size12(
                            AppTheme.typography.semiBold,
                            AppTheme.colors.lightTxt100.copy(0.6f)
                        )
                    )
                }
            }

            trailingIcon(this)
        }
    }
}

@Preview
@Composable
private fun PreviewButton() {
    Column (verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
        // The trailing empty lambda is passed as onClick.
        BrandingButtonProject(title = "Смотреть с начала", subtitle = "Интревью. Эндокринолог Мария Соколова и…", modifier = Modifier.width(343.dp)) {  }
        BrandingButtonProject(title = "Смотреть с начала", subtitle = "Интревью. Эндокринолог Мария Соколова и…" , modifier = Modifier.width(302.dp)) {  }
    }
}
