/*
 * Shows caller content in a card that animates in below the status bar while isShow is true, then
 * hides it after a timeout. The caller holds one MutableState, usually from
 * rememberDomSnackBarState, and shows the card by assigning a state with isShow true. The effect
 * then waits and writes isShow false back into that same state, which runs the exit animation.
 */
package com.eltedor.domashniy.domashniy_compose.components.snackbar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewColumn
import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.extensions.update
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

import kotlinx.coroutines.delay

/**
 * Milliseconds, as delay expects, so the card stays three seconds by default.
 */
private const val DEFAULT_DURATION = 3000L

/**
 * Starts hidden, and remember keeps one state object shared by the caller and the timer.
 */
@Composable
fun rememberDomSnackBarState() = remember { mutableStateOf(DomSnackBarState(false)) }

@Composable
fun DomSnackBar(
    state: MutableState<DomSnackBarState>,
    modifier: Modifier = Modifier,
    duration: Long = DEFAULT_DURATION,
    enter: EnterTransition = slideInVertically() + fadeIn(),
    exit: ExitTransition = slideOutVertically() + fadeOut(),
    content: @Composable RowScope.() -> Unit,
) {
    // Hides the snackbar automatically once [duration] has passed
    LaunchedEffect(state.value) {
        // The effect is keyed on the data class value, so it restarts only when isShow changes.
        // Assigning isShow true while the card is already shown gives an equal value, so the timer
        // is not reset. A change to false cancels any pending delay.
        if (!state.value.isShow) return@LaunchedEffect
        delay(duration)
        // Writing isShow false changes the key and hides the card through AnimatedVisibility.
        state.update { copy(isShow = false) }
    }

    AnimatedVisibility(
        visible = state.value.isShow,
        enter = enter,
        exit = exit,
        modifier = modifier.statusBarsPadding()
    ) {
        // Padding before background forms an outer margin of 8dp on top and 16dp at the sides. The
        // width is capped at 460dp, and the last padding sits inside the white shape.
        Row(
            modifier = Modifier
                .padding(top = 8.dp)
                .padding(horizontal = 16.dp)
                .coloredShadow(AppTheme.colors.pink100, blurRadius = 8.dp)
                .background(AppTheme.colors.white, AppTheme.shapes.large)
                .widthIn(max = 460.dp)
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }
}
////////////////////////////////////////////////////////////////////////////////////////////////////
/////PREVIEW////////////////////////////////////////////////////////////////////////////////////////

@Composable
private fun Preview() {
    PreviewColumn {
        DomSnackBar(state = rememberDomSnackBarState()) {
            Icon(imageVector = Icons.Default.Add, contentDescription = "")
            Text(text = "Title")
            Text(text = "Message")
            // The weighted spacer takes the leftover width, which pushes the button to the row's
            // end.
            Spacer(modifier = Modifier.weight(1f))
            Button(onClick = {}) {
                Text(text = "Button")
            }
        }
    }
}
