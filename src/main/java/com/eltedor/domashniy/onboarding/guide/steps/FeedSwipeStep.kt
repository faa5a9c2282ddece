/*
 * Defines the swipe hint on the feed screen, the first feed screen hint after content appears.
 * Unlike the other steps, it uses a custom UI given by an id instead of a string resource, so it
 * does not import the R class.
 */
package com.eltedor.domashniy.onboarding.guide.steps

import com.eltedor.domashniy.onboarding.guide.FEED_SWIPE_TRIGGER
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
 * Requires the feed screen key and negates the project screen key. It also wraps both its own
 * aftermatch flag and the collection button flag in NOT.of.
 */
private val feedSwipeRequiredFlags = listOf(
    NavigationTabFlags.FEED_TAB_ACTIVE,
    FeedScreenFlags.FEED_CONTENT_DID_APPEARED,
    ScreenFlags.FEED_SCREEN_FLAG,
    NOT.of(ScreenFlags.PROJECT_SCREEN_FLAG),
    NOT.of(FeedScreenFlags.FEED_SWIPE_HINT_WAS_SHOW),
    NOT.of(FeedScreenFlags.FEED_COLLECTION_VIEW_WAS_SHOWN)
)

val feedSwipeToolTipRule = Rule(
    trigger = FEED_SWIPE_TRIGGER,
    requiredFlags = feedSwipeRequiredFlags,
)

/**
 * Uses center growth. Its aftermatch flag, FEED_SWIPE_HINT_WAS_SHOW, is required by both the full
 * view rule and the collection button rule.
 */
val feedSwipeGuideStep: GuideStep =
    GuideStep(
        trigger = FEED_SWIPE_TRIGGER,
        guidePosition = GuidePosition.Absolute(0f, 0f),
        growthDirection = GrowthDirection.center,
        guideUI = GuideUI.Custom(
            id = 100
        ),
        aftermatchFlags = listOf(FeedScreenFlags.FEED_SWIPE_HINT_WAS_SHOW),
    )
