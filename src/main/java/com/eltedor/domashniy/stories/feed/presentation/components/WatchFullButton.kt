package com.eltedor.domashniy.stories.feed.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.eltedor.domashniy.domashniy_compose.components.buttons.BrandingButton
import com.eltedor.domashniy.stories.feed.R

/**
 * The feed's button under the project info that opens the whole project.
 */
@Composable
fun WatchFullButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    BrandingButton(
        text = stringResource(R.string.stories_watch_full),
        modifier = modifier,
        onClick = onClick,
    )
}
