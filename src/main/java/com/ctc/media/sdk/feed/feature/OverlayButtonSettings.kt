package com.ctc.media.sdk.feed.feature

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ctc.media.sdk.R
import com.ctc.media.sdk.projects.feature.ActionButtonConfig
import com.ctc.media.sdk.projects.feature.ActionButtonConfigType
import com.ctc.media.sdk.projects.feature.SoundSwitchActionButtonConfig

/**
 * The player overlay's side buttons. A null optional button is not shown; all-episodes and share
 * are always shown.
 */
data class OverlayButtonSettings(
    val verticalSpace: Dp = 16.dp,
    val projectInfoButtonConfig: ActionButtonConfigType? = null,
    val soundSwitchButtonConfig: SoundSwitchActionButtonConfig? = null,
    val likeButton: ActionButtonConfigType? = null,
    val favoriteButtonConfig: ActionButtonConfigType? = null,
    val allSeriesButtonConfig: ActionButtonConfigType = ActionButtonConfig(iconNormal = R.drawable.ic_list_sdk),
    val shareButtonConfig: ActionButtonConfigType = ActionButtonConfig(iconNormal = R.drawable.ic_share_sdk),
)

/**
 * The style of subtitles drawn over the video.
 */
data class OverlaySubtitleSettings(
    val textStyle: TextStyle = TextStyle.Default,
)
