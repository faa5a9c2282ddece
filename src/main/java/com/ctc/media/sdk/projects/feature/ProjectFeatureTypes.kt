package com.ctc.media.sdk.projects.feature

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The host's model of the project; in either, a track that needs payment goes through the purchase flow and an
 * advert comes before each track but a trailer (the host's FREE mode has the advert dialog and blocking sheet).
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
