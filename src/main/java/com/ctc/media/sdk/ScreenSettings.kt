package com.ctc.media.sdk

import com.ctc.media.sdk.favorites.feature.FavoritesFeatureSettings
import com.ctc.media.sdk.feature.allepisodes.feature.EpisodeScreenData
import com.ctc.media.sdk.feature.purcahse.PurchaseFeatureSetting
import com.ctc.media.sdk.languages.feature.LanguagesFeatureSettings
import com.ctc.media.sdk.likes.feature.LikesFeatureSettings
import com.ctc.media.sdk.subtitles.feature.SubtitlesListFeatureSettings
import com.ctc.media.sdk.viewinghistory.feature.ViewingHistoryFeatureSettings
import kotlinx.coroutines.flow.StateFlow

/*
 * The settings the SDK's screens read at the moment they need them: the view models get them
 * through a function, so the host may change them while a screen is shown.
 */
typealias PurchaseScreenSettings = PurchaseFeatureSetting
typealias FavoritesScreenSettings = FavoritesFeatureSettings
typealias LikesSettings = LikesFeatureSettings
typealias ViewingHistorySettings = ViewingHistoryFeatureSettings
typealias SubtitlesSettings = SubtitlesListFeatureSettings
typealias LanguageSelectorSettings = LanguagesFeatureSettings

/**
 * The seasons and episodes the all-episodes screen lists, as the host holds them.
 */
class EpisodesScreenDataProvider(
    val screenData: StateFlow<EpisodeScreenData>,
)
