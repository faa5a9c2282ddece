/*
 * Gathers the settings for the project feature: composable slots for the toolbar, loader and
 * design system, text styles, insets, player flags, and callbacks for navigation, purchase,
 * analytics, sharing, hints and lifecycle. Every property is a mutable var with a default, so a
 * caller can build it with no arguments and set only what it needs. The default toolbar and loader
 * draw nothing, and the default share action ignores its six arguments.
 */
package com.ctc.media.sdk.projects.feature

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle

import com.ctc.media.sdk.ProjectNavigation
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.feature.purcahse.PurchaseLogicNavigationDelegate
import com.ctc.media.sdk.feed.feature.DefaultLifecycleListener
import com.ctc.media.sdk.feed.feature.LifecycleListener
import com.ctc.media.sdk.feed.feature.OverlayButtonSettings
import com.ctc.media.sdk.projects.ui.EpisodeInfo
import com.ctc.media.sdk.ui.DesignSystem
import com.ctc.media.sdk.ui.getDefaultDesignSystem

/**
 * Since this is a data class, equality and copy compare the lambdas by reference, so two instances
 * built with separate lambdas are never equal. The default designSystemProvider reads
 * LocalConfiguration, so it can only be called inside a composition.
 */
data class ProjectFeatureSetting(
    var toolBar:  @Composable (RowScope.(String, EpisodeInfo, () -> Unit) -> Unit) = {
            projectName: String, episodeInfo: EpisodeInfo, onProjectClick: () -> Unit ->  },
    var timeLineTextStyle: TextStyle = TextStyle.Default,
    var subtitleTextStyle: TextStyle = TextStyle.Default,
    var loader: @Composable (BoxScope.() -> Unit) = {  },
    var buttonsSettings: OverlayButtonSettings = OverlayButtonSettings(),
    var designSystemProvider: @Composable () -> DesignSystem = { LocalConfiguration.current.getDefaultDesignSystem() },
    var safeArea: PaddingValues = PaddingValues(),
    var playerOverlayVisibilityTimeOutSeconds: Int = 10,
    var isProjectPlayerZoomByDefault: Boolean = false,
    var navigationDelegate: ProjectNavigation = object : ProjectNavigation {},
    var purchaseLogicNavigationDelegate: PurchaseLogicNavigationDelegate = object : PurchaseLogicNavigationDelegate {},
    var analyticsListener: (SdkAnalyticEvent) -> Unit = {},
    var mode: ProjectFeatureMode = ProjectFeatureMode.BASIC,
    var shareProjectAction: (Int, Int, String, Int, Int, String) -> Unit = { _, _, _, _, _, _ -> Unit },
    var hintOverlayDelegate: HintOverlayDelegate = object : HintOverlayDelegate {},
    var lifecycleListener: LifecycleListener = DefaultLifecycleListener()
)
