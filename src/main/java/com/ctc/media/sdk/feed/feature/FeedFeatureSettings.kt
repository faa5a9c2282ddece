package com.ctc.media.sdk.feed.feature

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.ui.DesignSystem
import com.ctc.media.sdk.ui.getDefaultDesignSystem

/**
 * Every property is a mutable var with a default, so a bare FeedFeatureSettings() needs no
 * arguments and all callbacks do nothing. The default designSystemProvider reads
 * LocalConfiguration, so it can only be called during composition. The generated equals and
 * hashCode include the function-typed properties, which compare by identity, so two instances
 * built with separately written lambdas are never equal.
 */
data class FeedFeatureSettings(
    var safeArea: PaddingValues = PaddingValues(0.dp),
    /**
     * Is used to customize overlay buttons.
     */
    var buttonsSettings: OverlayButtonSettings = OverlayButtonSettings(),
    /**
     * Is used to customize overlay subtitle.
     */
    var subtitleTextStyle: OverlaySubtitleSettings = OverlaySubtitleSettings(),
    /**
     * Shows project information.
     */
    var projectInfo: @Composable FeedProjectInfo.() -> Unit = {},
    /**
     * Shows the button 'View all'.
     */
    var viewAllButton: @Composable (navigateAction: () -> Unit) -> Unit = {},
    /**
     * Handles navigation requested by the feed.
     */
    var navigationDelegate: FeedNavigation = object : FeedNavigation {},
    /**
     * Shown while the feed is loading.
     */
    var loader: @Composable FeedLoadingContext.() -> Unit = {},
    /**
     * Provides the design system used by the SDK.
     */
    var designSystemProvider: @Composable () -> DesignSystem = {
        LocalConfiguration.current.getDefaultDesignSystem()
    },
    var feedScreenVisualEffect: @Composable BoxScope.() -> Unit = {},
    /**
     * Called to share a project.
     */
    var shareProjectAction: (
        projectId: Int,
        programId: Int,
        projectName: String,
        playbackUrl: String,
    ) -> Unit = { _, _, _, _ -> },
    /**
     * Accepts analytic event from the SDK.
     */
    var analyticsListener: (SdkAnalyticEvent) -> Unit = {},
    /**
     * Gets notified about overlay lifecycle events.
     */
    var lifecycleListener: LifecycleListener = DefaultLifecycleListener(),
    /**
     * Receives the feed events used for showing guide tips.
     */
    var guideActionDelegate: GuideActionDelegate = object : GuideActionDelegate {},
)
