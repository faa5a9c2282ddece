/*
 * Shows a bottom sheet with an icon, a title, a description and a full-width button. The sheet's
 * state is created and remembered by `rememberStoriesSequentialBlockingSheetState`, then handed to
 * `StoriesSequentialBlockingBottomSheet`, which passes it to `AppBottomSheet`. While the sheet
 * content is in composition, the state's optional listener is told when it appears and disappears.
 * A button tap goes to the same listener's `onGoto`.
 */
package com.eltedor.domashniy.stories.project.presentation.components.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ctc.media.sdk.utils.VSpacer
import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet.AppBottomSheet
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size13
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.theme.size18

@Composable
fun rememberStoriesSequentialBlockingSheetState(
    onDismissRequest: () -> Unit = {},
): StoriesSequentialBlockingSheetState {
    // `remember` has no keys, so the state and the `onDismissRequest` it captured are built on
    // first composition and kept across recompositions.
    return remember { StoriesSequentialBlockingSheetState(onDismissRequest) }
}

@Composable
fun StoriesSequentialBlockingBottomSheet(
    appSheetState: StoriesSequentialBlockingSheetState,
    onDismissRequest: () -> Unit,
) {
    AppBottomSheet(
        state = appSheetState,
        onDismiss = onDismissRequest,
    ) {
        // Keying on `Unit` makes the effect start once when the sheet content enters composition.
        // `onDispose` runs when it leaves, so the listener sees `true` on show and `false` on
        // hide.
        DisposableEffect(Unit) {
            // The listener is looked up at each call rather than captured, so one attached after
            // composition is still reached. A null listener just skips the call.
            appSheetState.getListener()?.onAppearanceChange(true)
            onDispose { appSheetState.getListener()?.onAppearanceChange(false) }
        }
        // The click reads the listener at tap time, so with no listener the tap does nothing.
        Content { appSheetState.getListener()?.onGoto() }
    }
}

@Composable
private fun Content(onClick: () -> Unit) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_unlock_64),
            contentDescription = null
        )
        // Sets the gap between the icon and the title.
        VSpacer(16.dp)
        Text(
            text = stringResource(R.string.stories_sequential_blocking_open_episode),
            style = AppTheme.typography.semiBold.size18(),
            textAlign = TextAlign.Center,
        )
        VSpacer(32.dp)
        Text(
            text = stringResource(R.string.stories_sequential_blocking_description),
            style = AppTheme.typography.medium.size16(AppTheme.colors.darkTxt80),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )
        VSpacer(32.dp)
        // The button is 42dp tall and spans the column's width inside the 16dp side padding, with
        // the tap handled on the whole row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(42.dp)
                .background(AppTheme.colors.pink100, AppTheme.shapes.large)
                .rippleClickable(onClick = onClick),
            horizontalArrangement = Arrangement.spacedBy(4.5.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_backtoepisode),
                contentDescription = null,
                tint = AppTheme.colors.white
            )

            Text(
                text = stringResource(R.string.go_to).uppercase(),
                style = AppTheme.typography.bold.size13(AppTheme.colors.white)
            )
        }
        VSpacer(32.dp)
    }
}

@Composable
@Preview
private fun Preview() {
    Box {
        // Renders only the inner content with a no-op tap, so no sheet state or listener is
        // needed.
        Content {}
    }
}
