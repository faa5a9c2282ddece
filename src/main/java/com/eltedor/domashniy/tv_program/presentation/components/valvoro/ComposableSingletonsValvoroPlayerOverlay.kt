/*
 * Holds reusable composable lambdas for the player overlay: an animated play/pause icon, the apply
 * and cancel labels, a language title, and preview content. Each one is stored in a top-level
 * value, so callers pass the same lambda instance every time instead of building a new one.
 */
package com.eltedor.domashniy.tv_program.presentation.components.valvoro

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.tv_program.R

import ru.welsavia.channelone.tv1player.entities.Subtitle

/**
 * When isPlaying is true it shows the pause icon at 28 dp; when false it shows the play icon at 30
 * dp. The contentDescription is null, so the icon has no accessibility label of its own.
 */
internal val playPauseIcon: @Composable AnimatedContentScope.(Boolean) -> Unit = { isPlaying ->
    Icon(
        painter = painterResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play),
        contentDescription = null,
        modifier = Modifier.size((if (isPlaying) 28 else 30).dp),
        tint = AppTheme.colors.white
    )
}

/**
 * The RowScope receiver matches the content-slot type of Material3 buttons, so this label can be
 * passed straight in as button content.
 */
internal val applyLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.tv_program_overlay_apply)
    )
}

internal val cancelLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.tv_program_overlay_cancel)
    )
}

/**
 * Unlike the labels, this has no receiver scope, and it uses semiBold typography at size18.
 */
internal val languageTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.tv_program_overlay_language_title),
        style = size18(AppTheme.typography.semiBold)
    )
}

// Preview content: overlay with an empty playback state and no-op callbacks
internal val overlayPreview: @Composable BoxScope.() -> Unit = {
    ValvoroPlayerOverlay(
        null,
        ValvoroPlaybackState(),
        false,
        false,
        false,
        false,
        {},
        {},
        {},
        {},
        { _: Subtitle? -> },
        {}
    )
}
