/*
 * Holds preview lambdas that render the subscribe banner inside a BoxScope, with width capped at
 * 460dp and a callback that does nothing.
 */
package ru.lorveren.domashniy.profile.presentation.components.subscribe

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Preview contents of the subscribe banner, one per banner state.
internal object SubscribeBannerViewPreviewContents {
    /**
     * Passes true as the first argument.
     */
    internal val `lambda$1558588018`: @Composable BoxScope.() -> Unit = {
        SubscribeBannerView(
            true,
            Modifier.widthIn(max = 460.dp),
            { }
        )
    }

    /**
     * Same setup with false, so the two previews differ only in that flag.
     */
    internal val `lambda$300763687`: @Composable BoxScope.() -> Unit = {
        SubscribeBannerView(
            false,
            Modifier.widthIn(max = 460.dp),
            { }
        )
    }
}
