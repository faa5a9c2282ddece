/*
 * Wraps the Material3 ModalBottomSheet so that an AppBottomSheetState can open and close it
 * through a listener. The listener's onExpand and onHide set two flags and bump a counter. A
 * LaunchedEffect keyed on that counter runs the matching show or hide animation. The sheet is
 * composed only while content is visible, so it leaves composition once a hide animation
 * completes.
 */
package com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppBottomSheet(
    state: AppBottomSheetState = rememberBottomSheetState(),
    shouldDismissOnBackPress: Boolean = true,
    onDismiss: () -> Unit = { },
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    val modalSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = state.isFullExpanded)
    val isContentVisible = remember { mutableStateOf(false) }
    val isInternalVisible = remember { mutableStateOf(false) }
    // Bumped on every expand/hide request so the effect below re-runs.
    val commandVersion = remember { mutableIntStateOf(0) }

    // Remembered so that one listener instance survives recompositions; its callbacks only change
    // state and leave the animation to the effect below.
    val listener = remember {
        object : AppBottomSheetStateListener {
            override fun onExpand() {
                isInternalVisible.value = true
                isContentVisible.value = true
                commandVersion.intValue++
            }

            override fun onHide() {
                isInternalVisible.value = false
                commandVersion.intValue++
            }
        }
    }

    // Registration happens once, and the listener is cleared when this composable leaves
    // composition.
    DisposableEffect(Unit) {
        state.setListener(listener)
        onDispose { state.clearListener() }
    }

    LaunchedEffect(commandVersion.intValue) {
        // Commands before the first expand are ignored. For example, at the initial run with
        // counter 0, or for an onHide before any onExpand, content is false and nothing animates.
        if (!isContentVisible.value) return@LaunchedEffect
        if (isInternalVisible.value) {
            modalSheetState.show()
        } else {
            modalSheetState.hide()
            // hide() suspends until the animation ends. If a newer command cancels this coroutine
            // first, this check is never reached and the content stays composed.
            if (!modalSheetState.isVisible) isContentVisible.value = false
        }
    }

    // onExpand sets this flag before the effect calls show(), so the sheet exists when it
    // animates.
    if (isContentVisible.value) {
        ModalBottomSheet(
            onDismissRequest = {
                isInternalVisible.value = false
                onDismiss()
                state.onDismissRequest()
                state.hide()
            },
            modifier = modifier.padding(top = 300.dp),
            sheetState = modalSheetState,
            sheetMaxWidth = state.sheetMaxWidth.dp,
            shape = AppBottomSheetDefault.shape,
            containerColor = AppBottomSheetDefault.backgroundColor,
            dragHandle = { BottomSheetDefaults.DragHandle() },
            contentWindowInsets = { WindowInsets(16.dp, 0.dp, 16.dp, 0.dp) },
            properties = ModalBottomSheetProperties(
                shouldDismissOnBackPress = shouldDismissOnBackPress
            ),
            content = content
        )
    }
}

/**
 * The remember call has no keys, so the first onDismissRequest lambda is kept and later ones are
 * ignored.
 */
@Composable
fun rememberBottomSheetState(
    onDismissRequest: () -> Unit = { },
): AppBottomSheetState {
    return remember { AppBottomSheetState(onDismissRequest = onDismissRequest) }
}
