/*
 * Supplies the loading-state composable, which ignores its FeedLoadingContext and always draws the
 * shared LoaderView.
 */
package com.eltedor.domashniy.stories.feed.presentation

import androidx.compose.runtime.Composable

import com.ctc.media.sdk.feed.feature.FeedLoadingContext
import com.eltedor.domashniy.domashniy_compose.components.LoaderView

internal val loaderLambda: @Composable (FeedLoadingContext) -> Unit = {
    LoaderView()
}
