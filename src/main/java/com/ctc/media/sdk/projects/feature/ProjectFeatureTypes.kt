package com.ctc.media.sdk.projects.feature

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * FREE plays the project without the purchase flow; BASIC asks for payment where a track needs it.
 */
enum class ProjectFeatureMode {
    BASIC,
    FREE,
}

/**
 * Overlay moments the host's onboarding hints follow; each does nothing unless overridden.
 */
interface HintOverlayDelegate {
    fun setOverlayVisibleFlag() {}
    fun setOverlayGoneFlag() {}
    fun projectContentDidAppear() {}
    fun markLikeHintAsShown() {}
    fun markFavoriteHintAsShown() {}
    fun markAllEpisodesHintAsShown() {}
}

/**
 * The settings of the project feature being shown.
 */
val LocalProjectSettings = staticCompositionLocalOf { ProjectFeatureSetting() }
