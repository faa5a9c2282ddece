/*
 * Defines the collection button hint on the feed: a Rule gated on a flag list, and a GuideStep
 * sharing its trigger that shows a tooltip. Its flag list requires the aftermatch flags of the
 * feed tab, swipe and full view steps, so it comes after all three.
 */
package com.eltedor.domashniy.onboarding.guide.steps

import com.eltedor.domashiny.feature.onboarding.R
import com.eltedor.domashniy.onboarding.guide.FEED_COLLECTION_BUTTON_VIEW_TRIGGER
import com.eltedor.domashniy.onboarding.guide.FeedScreenFlags
import com.eltedor.domashniy.onboarding.guide.NavigationTabFlags
import com.eltedor.domashniy.onboarding.guide.ScreenFlags
import ru.lorveren.onboarding.guide.GuideStep
import ru.lorveren.onboarding.guide.GuideUI
import ru.lorveren.onboarding.guide.position.GrowthDirection
import ru.lorveren.onboarding.guide.position.GuidePosition
import ru.lorveren.onboarding.presentation.utils.NOT
import ru.lorveren.onboarding.rule.Rule

/**
 * Besides the app_loading string and the feed tab and screen keys, every earlier feed hint flag
 * must be present. The final NOT.of entry names this step's own aftermatch flag.
 */
private val feedCollectionButtonRequiredFlags = listOf(
    "app_loading",
    NavigationTabFlags.FEED_TAB_ACTIVE,
    FeedScreenFlags.FEED_FULL_VIEW_WAS_SHOWN,
    FeedScreenFlags.FEED_CONTENT_DID_APPEARED,
    FeedScreenFlags.FEED_HINT_WAS_SHOWN,
    FeedScreenFlags.FEED_SWIPE_HINT_WAS_SHOW,
    ScreenFlags.FEED_SCREEN_FLAG,
    NOT.of(FeedScreenFlags.FEED_COLLECTION_VIEW_WAS_SHOWN),
)

val feedCollectionButtonRule = Rule(
    trigger = FEED_COLLECTION_BUTTON_VIEW_TRIGGER,
    requiredFlags = feedCollectionButtonRequiredFlags,
)

/**
 * Shows a tooltip from a string resource and then adds FEED_COLLECTION_VIEW_WAS_SHOWN, which both
 * this file's rule and the swipe rule wrap in NOT.of.
 */
val feedCollectionButtonViewGuideStep: GuideStep =
    GuideStep(
        trigger = FEED_COLLECTION_BUTTON_VIEW_TRIGGER,
        guidePosition = GuidePosition.Absolute(0f, 0f),
        growthDirection = GrowthDirection.downCenter,
        guideUI = GuideUI.TooltipResource(R.string.onboarding_feed_collection_button),
        aftermatchFlags = listOf(FeedScreenFlags.FEED_COLLECTION_VIEW_WAS_SHOWN),
    )
