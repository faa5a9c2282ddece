/*
 * Draws the overlay's time readout, an optional subtitles label and the seek bar, and turns
 * touches on them into project events. The readout runs position and duration through
 * formatPlaybackTime. TimelineComponent's four touch callbacks are mapped onto two events, Seeking
 * and SeekTo.
 */
package com.ctc.media.sdk.projects.ui.overlay

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.ctc.media.sdk.R
import com.ctc.media.sdk.projects.feature.LocalProjectSettings
import com.ctc.media.sdk.projects.ui.ProjectContract.ProjectEvent
import com.ctc.media.sdk.projects.ui.TimelineInfo
import com.ctc.media.sdk.utils.modifiers.noRippleClickable

/**
 * Played time over length, the subtitles switch when the track has subtitles, and the seek bar.
 * Pressing or dragging reports Seeking; a tap or the end of a drag asks to SeekTo.
 */
@Composable
internal fun OverlayTimeline(
    timelineInfo: TimelineInfo,
    hasSubtitles: Boolean,
    onEvent: (event: ProjectEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The composition local supplies the text style, so the enclosing project settings theme both
    // labels here.
    val settings = LocalProjectSettings.current
    Column(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the readout the row's spare width, which pushes the subtitles label
            // to the end.
            Text(
                text = "${formatPlaybackTime(timelineInfo.position)} / ${formatPlaybackTime(timelineInfo.duration)}",
                style = settings.timeLineTextStyle,
                modifier = Modifier.weight(1f),
            )
            if (hasSubtitles) {
                Text(
                    text = stringResource(R.string.subtitles),
                    style = settings.timeLineTextStyle,
                    modifier = Modifier.noRippleClickable { onEvent(ProjectEvent.Subtitles) },
                )
            }
        }
        TimelineComponent(
            timelineInfo = timelineInfo,
            onPress = { onEvent(ProjectEvent.Seeking(it)) },
            onTap = { onEvent(ProjectEvent.SeekTo(it)) },
            onDrag = { onEvent(ProjectEvent.Seeking(it)) },
            onDragEnd = { onEvent(ProjectEvent.SeekTo(it)) },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Milliseconds as m:ss, or h:mm:ss from an hour on; negative values count as 0.
 */
internal fun formatPlaybackTime(millis: Long): String {
    // Example: 3725999 ms becomes 3725 s by integer division, that is 1 h, 2 min and 5 s, shown as
    // 1:02:05, while 65000 ms shows as 1:05. Sub-second remainders are truncated, not rounded.
    val totalSeconds = millis.coerceAtLeast(0L) / 1000
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    // Minutes get no leading zero in the m:ss form, and hours have no upper bound, so 100 hours
    // prints as 100:00:00.
    return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%d:%02d".format(minutes, seconds)
}
