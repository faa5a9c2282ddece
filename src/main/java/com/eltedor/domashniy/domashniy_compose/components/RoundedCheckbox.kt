/*
 * Draws a 20dp checkbox that keeps its own checked state and reports each toggle through a
 * callback. The caller's checked value seeds a remembered state, and each click flips that state,
 * then passes the new value out. The fill and check icon read from that state, so they redraw
 * after every click even if the caller does not pass the new value back in.
 */
package com.eltedor.domashniy.domashniy_compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Composable
fun RoundedCheckbox(
    checked: Boolean,
    shape: Shape = AppTheme.shapes.medium,
    onCheckedChange: (Boolean) -> Unit
) {
    // checked seeds this state and, as the remember key, reseeds it whenever it changes;
    // between changes the box keeps its own toggled value.
    val isChecked = remember(checked) { mutableStateOf(checked) }
    // Rebuilt when onCheckedChange or the state changes; it flips the state first, so the
    // callback receives the new value.
    val onClick = remember(onCheckedChange, isChecked) {
        {
            isChecked.value = !isChecked.value
            onCheckedChange(isChecked.value)
        }
    }
    // The border stays pink100 in both states and only the fill switches, so a checked box shows
    // solid pink.
    Box(
        modifier = Modifier
            .size(20.dp)
            .clip(shape)
            .rippleClickable(onClick = onClick)
            .background(
                if (isChecked.value) AppTheme.colors.pink100 else AppTheme.colors.lightTxt100,
                shape = shape
            )
            .border(
                width = 2.dp,
                color = AppTheme.colors.pink100,
                shape = shape
            ),
        contentAlignment = Alignment.Center
    ) {
        // When unchecked, the else branch leaves the box empty.
        if (isChecked.value) Icon(
            imageVector = Icons.Rounded.Check,
            contentDescription = null,
            tint = AppTheme.colors.white,
        ) else Unit
    }
}

@Preview
@Composable
fun RoundedCheckboxPreview() {
    // Passing true previews the checked look: pink fill with a white check.
    RoundedCheckbox(
        true,
        onCheckedChange = {}
    )
}
