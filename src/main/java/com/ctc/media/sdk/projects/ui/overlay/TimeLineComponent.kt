/*
 * Draws a playback timeline and turns touches on it into new playback positions. Integer
 * percentages (value * 100 / duration) set the widths of the buffered and played fills and the
 * place of the bullet. Gestures map the other way, turning an x offset in dp over maxWidth into a
 * share of duration. Each gesture hands its callback a copy of TimelineInfo with only position
 * changed. The played fill and the bullet move only when the caller passes in a new timelineInfo.
 */
package com.ctc.media.sdk.projects.ui.overlay

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.ctc.media.sdk.projects.ui.TimelineInfo

/**
 * These keys are constant, so the gesture detectors are not restarted on recomposition; that is
 * why their lambdas read values through rememberUpdatedState.
 */
private const val pointerInputDragKey = "Drag"
private const val pointerInputTapKey = "Tap"

@Composable
fun TimelineComponent(
    timelineInfo: TimelineInfo,
    onPress: (TimelineInfo) -> Unit,
    onTap: (TimelineInfo) -> Unit,
    onDrag: (TimelineInfo) -> Unit,
    onDragEnd: (TimelineInfo) -> Unit,
    modifier: Modifier = Modifier
) {
    // This matches the 24dp outer size in TimelineBullet, so subtracting half of it centres the
    // bullet's dot on a point.
    val bulletDraggableAreaSize = 24.dp
    val density = LocalDensity.current
    // The gesture coroutines outlive recompositions, so they read the latest info and callbacks.
    val currentTimelineInfo by rememberUpdatedState(timelineInfo)
    val currentOnPress by rememberUpdatedState(onPress)
    val currentOnTap by rememberUpdatedState(onTap)
    val currentOnDrag by rememberUpdatedState(onDrag)
    val currentOnDragEnd by rememberUpdatedState(onDragEnd)
    BoxWithConstraints(modifier) {
        var bulletHorizontalOffset by remember {
            // Starts half the bullet width left so its centre sits at x = 0. A drag start puts it
            // at the bullet's shown place and drag deltas move it from there; remember keeps it
            // across recompositions.
            mutableStateOf(0.dp - bulletDraggableAreaSize / 2)
        }
        // Skipping the bullet when duration is zero or less avoids the Long division by zero in
        // the offset below, which would throw.
        if (timelineInfo.duration > 0L) {
            // The percent is truncated to a whole number. For example, position 500, duration 2000
            // and maxWidth 200dp give 25%, so 50dp - 12dp = 38dp, which puts the dot's centre at
            // 50dp.
            TimelineBullet(
                Modifier.offset{
                    // center the bullet on the current playback position
                    IntOffset(
                        (maxWidth * (timelineInfo.position * 100 / timelineInfo.duration).toFloat() / 100 - bulletDraggableAreaSize / 2).roundToPx(),
                        0
                    )
                }
            )
        }
        // The track is centred vertically. When the box's height comes from its 24dp children, the
        // track lines up with the bullet's dot.
        Timeline(timelineInfo, Modifier.fillMaxWidth().align(Alignment.CenterStart))
        // This transparent strip is the last child, so it sits on top. Its two pointerInput blocks
        // run their detectors independently.
        Box(
            Modifier
                .fillMaxWidth()
                .height(bulletDraggableAreaSize)
                .pointerInput(pointerInputDragKey) {
                    // A drag starts from the shown position, not from the touch point, and each
                    // pixel delta is added in dp. With maxWidth 200dp and duration 2000, an offset
                    // of 38dp plus a 10dp drag gives a centre of 60dp, so the position is 2000 *
                    // 0.3 = 600. The offset is not clamped, so dragging past either end gives a
                    // position below 0 or above duration.
                    detectHorizontalDragGestures(
                        onDragStart = {
                            bulletHorizontalOffset = this@BoxWithConstraints.maxWidth * calculateFraction(currentTimelineInfo, currentTimelineInfo.position).toFloat() / 100 - bulletDraggableAreaSize / 2
                        },
                        onDragEnd = {
                            val bulletCenter = bulletHorizontalOffset + bulletDraggableAreaSize / 2
                            currentOnDragEnd(currentTimelineInfo.copy(
                                position = (currentTimelineInfo.duration * (bulletCenter / this@BoxWithConstraints.maxWidth)).toLong()
                            ))
                        }
                    ) { _, dragAmount ->
                        bulletHorizontalOffset += with(density) { dragAmount.toDp() }
                        // The same centre-to-time mapping is used in onDragEnd, so the last drag
                        // value and the end value agree.
                        val bulletCenter = bulletHorizontalOffset + bulletDraggableAreaSize / 2
                        currentOnDrag(currentTimelineInfo.copy(
                            position = (currentTimelineInfo.duration * (bulletCenter / this@BoxWithConstraints.maxWidth)).toLong()
                        ))
                    }
                }
                .pointerInput(pointerInputTapKey) {
                    // onPress fires on each touch down, including one that turns into a drag.
                    // onTap fires only after a release that was not consumed. Both map x the same
                    // way: 50dp on a 200dp width with duration 2000 gives 500.
                    detectTapGestures(onPress = { offset: Offset ->
                        val pixelOffset = with(density) { offset.x.toDp() }
                        val timelineDuration = this@BoxWithConstraints.maxWidth
                        val durationFromTimelineDuration = currentTimelineInfo.duration * (pixelOffset / timelineDuration)
                        currentOnPress(currentTimelineInfo.copy(position = durationFromTimelineDuration.toLong()))
                    }, onTap = { offset: Offset ->
                        val pixelOffset = with(density) { offset.x.toDp() }
                        val timelineDuration = this@BoxWithConstraints.maxWidth
                        val durationFromTimelineDuration = currentTimelineInfo.duration * (pixelOffset / timelineDuration)
                            currentOnTap(currentTimelineInfo.copy(
                                position = durationFromTimelineDuration.toLong()
                            ))
                    })
                })
    }
}

/**
 * This returns a whole percent, truncated, so 1999 of 2000 gives 99. It returns 0 when duration is
 * zero or negative, which keeps the division safe.
 */
private fun calculateFraction(info: TimelineInfo, value: Long): Long =
    if (info.duration <= 0) 0L else value * 100 / info.duration
/**
 * Both overlays are drawn at 0.15 alpha over a 0.15-alpha track, so the buffered part looks
 * brighter only because the layers stack.
 */
@Composable
private fun Timeline(info: TimelineInfo, modifier: Modifier = Modifier) {
    Box(
        modifier
            .height(2.dp)
            .background(
                color = Color.White.copy(alpha = 0.15f),
                shape = CircleShape
            )
    ) {
        Box(
            Modifier
                .fillMaxWidth(calculateFraction(info, info.bufferPosition).toFloat() / 100)
                .fillMaxHeight()
                .background(
                    color = Color.White.copy(alpha = 0.15f),
                    shape = CircleShape
                )
        )
        // The played fill is drawn after the buffered fill, so it covers it wherever the position
        // is behind the buffer.
        Box(
            Modifier
                .fillMaxWidth(calculateFraction(info, info.position).toFloat() / 100)
                .fillMaxHeight()
                .background(
                    color = Color.White,
                    shape = CircleShape
                )
        )
    }
}

/**
 * The 24dp outer box gives a touch-sized area, and its centred 6dp dot is all that shows.
 */
@Composable
private fun TimelineBullet(modifier: Modifier = Modifier) {
    Box(
        modifier.size(24.dp),
        contentAlignment = Alignment.Center
    ){
        Box(
            Modifier
                .size(6.dp)
                .background(Color.White, shape = CircleShape)
        )
    }
}


/**
 * The component is wrapped in 16dp horizontal padding with no-op callbacks, so gestures change
 * nothing here.
 */
@Composable
private fun TimelineComponentPreview() {
    Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), contentAlignment = Alignment.Center) {
        val timelineInfo = TimelineInfo(
            30L,
            66L,
            61223L
        )
        TimelineComponent(
            timelineInfo,
            onPress = { },
            onTap = { },
            onDrag = { },
            onDragEnd = { },
            Modifier.fillMaxWidth()
        )
    }
}
