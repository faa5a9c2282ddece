/*
 * Draws a full-width, 42 dp tall outlined button: a centred pink bold label inside a Box whose
 * size, click handling and rounded pink border all come from one modifier chain built on the
 * caller's modifier.
 */
package com.eltedor.domashniy.domashniy_compose.components.buttons

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.noRippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13

@Composable
fun OutlinedBrandingButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier){
    // The caller's modifier goes first, so its settings wrap the fixed width and height; clicking
    // is added before the border and has no ripple.
    val buttonModifier = modifier.fillMaxWidth().height(42.dp).noRippleClickable(onClick)
        .border(1.dp, AppTheme.colors.pink20, AppTheme.shapes.extraLarge)

    Box(modifier = buttonModifier, contentAlignment = Alignment.Center){
        Text(text = text, color = AppTheme.colors.pink100, style = AppTheme.typography.bold.size13())
    }
}

@Preview(showBackground = true)
@Composable
private fun OutlinedBrandingButtonPreview(){
    // The preview passes an uppercased label and an empty click handler as positional arguments.
    OutlinedBrandingButton(text = "\u043d\u0435 \u043e\u0447\u0435\u043d\u044c".uppercase(), {})
}
