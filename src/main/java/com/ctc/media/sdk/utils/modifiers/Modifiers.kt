/*
 * Provides modifiers for clicks without a ripple and for a loading pulse. The debounced click
 * builds on noRippleClickable and keeps its last accepted time across recompositions.
 */
package com.ctc.media.sdk.utils.modifiers

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha

/**
 * A null indication removes the ripple; the remembered interaction source gives each composed use
 * its own source.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick,
    )
}

/**
 * Like noRippleClickable, but a click within debounceMillis of the last accepted one is dropped.
 */
fun Modifier.debouncedClickableNoRipple(debounceMillis: Long = 500L, onClick: () -> Unit): Modifier = composed {
    // A one-element array keeps the last accepted time without triggering recomposition. Starting
    // at 0 lets the first click through.
    val lastClick = remember { longArrayOf(0L) }
    noRippleClickable {
        val now = System.currentTimeMillis()
        if (now - lastClick[0] >= debounceMillis) {
            lastClick[0] = now
            onClick()
        }
    }
}

/**
 * Pulses the content's alpha while something loads.
 */
fun Modifier.shimmer(): Modifier = composed {
    // Alpha runs from 0.3 to 1 over 800 ms, then back, with no end.
    val alpha = rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0.3f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 800, easing = LinearEasing), RepeatMode.Reverse),
        label = "shimmer",
    )
    alpha(alpha.value)
}
