/*
 * Draws the app's branded call-to-action button: a Material 3 button with the theme's colours and
 * large shape, showing an icon, the label in upper case and an optional trailing slot in one
 * centred row. Callers pass the label, modifier and click handler, and may override the height,
 * enabled state and either slot.
 */
package com.eltedor.domashniy.domashniy_compose.components.buttons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13

/**
 * The icon slot defaults to the theme's suggestion icon and the trailing slot to nothing; the
 * height is chained after the caller's modifier.
 */
@Composable
fun BrandingButton(
    text: String,
    modifier: Modifier,
    height: Dp = 42.dp,
    enabled: Boolean = true,
    icon: @Composable () -> Unit = {
        Icon(AppTheme.iconSuggestion)
    },
    trailing: @Composable () -> Unit = { },
    onClick: () -> Unit,
) {
    // Zero elevation in every state keeps the button flat; when disabled only the container colour
    // changes.
    Button(
        onClick = onClick,
        enabled = enabled,
        elevation = ButtonDefaults.elevatedButtonElevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
        shape = AppTheme.shapes.large,
        modifier = modifier.height(height),
        colors = ButtonDefaults.buttonColors(
            containerColor = AppTheme.colors.pink100,
            contentColor = AppTheme.colors.white,
            disabledContainerColor = AppTheme.colors.btnFillDisabled,
            disabledContentColor = AppTheme.colors.white
        )
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(15.dp)
        ) {
            icon()
            // The label takes its colour from the style, so it stays lightTxt100 whether or not
            // the button is enabled.
            Text(
                text = text.uppercase(),
                style = AppTheme.typography.bold.size13(AppTheme.colors.lightTxt100)
            )
            // An empty trailing slot emits nothing, so no extra 15 dp gap is added after the
            // label.
            trailing()
        }
    }
}

@Preview("Preview Button")
@Composable
private fun PreviewButton() {
    // Previews a 255 dp wide button with the back-arrow icon in place of the default one.
    BrandingButton(
        modifier = Modifier.width(255.dp),
        text = "Смотреть с начала",
        icon = {
            Icon(AppTheme.iconArrowLeft)
        },
        onClick = {}
    )
}

/** The default icon slot: the theme's icon in the button's content colour. */
@Composable
private fun Icon(imageVector: ImageVector) = androidx.compose.material3.Icon(imageVector, contentDescription = null)
