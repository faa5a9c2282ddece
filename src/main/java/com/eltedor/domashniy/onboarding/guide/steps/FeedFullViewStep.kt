/*
 * Defines the full view hint for the feed: a Rule keyed by FEED_FULL_VIEW_TRIGGER and a GuideStep
 * with the same trigger that shows a tooltip. It follows the swipe hint, because its flags require
 * that hint's aftermatch flag.
 */
package com.eltedor.domashniy.onboarding.guide.steps

import com.eltedor.domashiny.feature.onboarding.R
import com.eltedor.domashniy.onboarding.guide.FEED_FULL_VIEW_TRIGGER
import com.eltedor.domashniy.onboarding.guide.FeedScreenFlags
import com.eltedor.domashniy.onboarding.guide.NavigationTabFlags
import ru.lorveren.onboarding.guide.GuideStep
import ru.lorveren.onboarding.guide.GuideUI
import ru.lorveren.onboarding.guide.position.GrowthDirection
import ru.lorveren.onboarding.guide.position.GuidePosition
import ru.lorveren.onboarding.presentation.utils.NOT
import ru.lorveren.onboarding.rule.Rule

/**
 * Unlike the swipe and collection rules, this list has no ScreenFlags entry and no app_loading
 * string. It relies on the feed tab key and the content flag alone.
 */
private val feedFullViewRequiredFlags = listOf(
    NavigationTabFlags.FEED_TAB_ACTIVE,
    FeedScreenFlags.FEED_CONTENT_DID_APPEARED,
    FeedScreenFlags.FEED_SWIPE_HINT_WAS_SHOW,
    NOT.of(FeedScreenFlags.FEED_FULL_VIEW_WAS_SHOWN),
)

val feedFullViewToolTipRule = Rule(
    trigger = FEED_FULL_VIEW_TRIGGER,
    requiredFlags = feedFullViewRequiredFlags,
)

/**
 * Adds FEED_FULL_VIEW_WAS_SHOWN afterwards. The collection button rule requires that flag, while
 * this file's rule wraps it in NOT.of.
 */
val feedFullViewGuideStep: GuideStep =
    GuideStep(
        trigger = FEED_FULL_VIEW_TRIGGER,
        guidePosition = GuidePosition.Absolute(0f, 0f),
        growthDirection = GrowthDirection.upCenter,
        guideUI = GuideUI.TooltipResource(R.string.onboarding_feed_full_view_hint),
        aftermatchFlags = listOf(FeedScreenFlags.FEED_FULL_VIEW_WAS_SHOWN),
    )
