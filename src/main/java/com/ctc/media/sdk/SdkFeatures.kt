/*
 * Gives the host the SDK's features. feed and purchase are resolved from the container on first
 * read and then kept. project and trailer build a new feature object on every call. They apply the
 * host's settings lambda to fresh default settings, then hand the container, params and settings
 * to the feature.
 */
package com.ctc.media.sdk

import com.ctc.media.sdk.feed.feature.FeedFeature
import com.ctc.media.sdk.feature.purcahse.PurchaseFeature
import com.ctc.media.sdk.projects.feature.ProjectFeature
import com.ctc.media.sdk.projects.feature.ProjectFeatureParams
import com.ctc.media.sdk.projects.feature.ProjectFeatureSetting
import com.ctc.media.sdk.trailer.feature.TrailerFeature
import com.ctc.media.sdk.trailer.feature.TrailerFeatureParams
import com.ctc.media.sdk.trailer.feature.TrailerFeatureSettings
import org.kodein.di.DI
import org.kodein.di.instance

/**
 * The SDK's features the host shows: each built from the host's params and settings.
 */
class SdkFeatures(private val di: DI) {
    val feed: FeedFeature by di.instance()
    val purchase: PurchaseFeature by di.instance()

    /**
     * The default empty lambda leaves every setting at its default. Two calls with the same params
     * still give two separate ProjectFeature objects.
     */
    fun project(params: ProjectFeatureParams, settings: ProjectFeatureSetting.() -> Unit = {}): ProjectFeature =
        ProjectFeature(di, params, ProjectFeatureSetting().apply(settings))

    fun trailer(params: TrailerFeatureParams, settings: TrailerFeatureSettings.() -> Unit = {}): TrailerFeature =
        TrailerFeature(di, params, TrailerFeatureSettings().apply(settings))
}
