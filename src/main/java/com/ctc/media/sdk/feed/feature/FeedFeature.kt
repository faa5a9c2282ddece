package com.ctc.media.sdk.feed.feature

import com.ctc.media.sdk.feed.FeedViewModel
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * The feed feature: the feed's view model for the given settings (one per settings function).
 */
class FeedFeature(private val di: DI) {
    fun viewModel(settings: () -> FeedFeatureSettings?): FeedViewModel =
        di.direct.instance<() -> FeedFeatureSettings?, FeedViewModel>(arg = settings)
}
