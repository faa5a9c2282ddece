/*
 * Returns a dispose result that releases the given ExoPlayer when the enclosing effect leaves
 * composition or restarts with new keys.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.google.android.exoplayer2.ExoPlayer

private fun DisposableEffectScope.PromoProjectVideoDisposableEffect(
    player: ExoPlayer,
): DisposableEffectResult = onDispose {
    player.release()
}
