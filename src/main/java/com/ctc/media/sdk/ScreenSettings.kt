package com.ctc.media.sdk

import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.feature.purcahse.PurchaseFeatureSetting
import com.ctc.media.sdk.feature.allepisodes.feature.EpisodeScreenData
import kotlinx.coroutines.flow.StateFlow

/**
 * The settings the SDK's screens read at the moment they need them; the view models get them
 * through a function, so the host may change them while a screen is shown.
 */
typealias PurchaseScreenSettings = PurchaseFeatureSetting

data class FavoritesScreenSettings(
    val onProjectClick: (projectId: Int) -> Unit = {},
    val analyticsListener: (SdkAnalyticEvent) -> Unit = {},
)

data class LikesSettings(
    val onTrackClick: (projectId: Int, trackId: Int) -> Unit = { _, _ -> },
    val analyticsListener: (SdkAnalyticEvent) -> Unit = {},
)

data class ViewingHistorySettings(
    val onItemClick: (projectId: Int, trackId: Int) -> Unit = { _, _ -> },
    val analyticsListener: (SdkAnalyticEvent) -> Unit = {},
)

data class SubtitlesSettings(
    val languages: List<String> = emptyList(),
    val onLanguageChosen: (String?) -> Unit = {},
)

data class LanguageSelectorSettings(
    val subtitles: List<String> = emptyList(),
    val audio: List<String> = emptyList(),
    val selectedSubtitle: String? = null,
    val selectedAudio: String? = null,
)

/**
 * The seasons and episodes the all-episodes screen lists, as the host holds them.
 */
class EpisodesScreenDataProvider(
    val screenData: StateFlow<EpisodeScreenData>,
)
