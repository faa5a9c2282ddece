/*
 * Defines the first hint of the feed chain, shown on the home screen for the feed tab. Its
 * aftermatch flag, FEED_HINT_WAS_SHOWN, is later required by the collection button rule.
 */
package com.eltedor.domashniy.onboarding.guide.steps

import com.eltedor.domashiny.feature.onboarding.R
import com.eltedor.domashniy.onboarding.guide.FEED_TRIGGER
import com.eltedor.domashniy.onboarding.guide.FeedScreenFlags
import com.eltedor.domashniy.onboarding.guide.ScreenFlags
import ru.lorveren.onboarding.guide.GuideStep
import ru.lorveren.onboarding.guide.GuideUI
import ru.lorveren.onboarding.guide.position.GrowthDirection
import ru.lorveren.onboarding.guide.position.GuidePosition
import ru.lorveren.onboarding.presentation.utils.NOT
import ru.lorveren.onboarding.rule.Rule

/**
 * Needs only the app_loading string, the home screen key, and FEED_HINT_WAS_SHOWN under NOT.of.
 * The name requiredFlags repeats in other step files, which compiles because each declaration is
 * private to its file.
 */
private val requiredFlags = listOf(
    "app_loading",
    ScreenFlags.HOME_SCREEN_FLAG,
    NOT.of(FeedScreenFlags.FEED_HINT_WAS_SHOWN),
)

val feedNavTabRule = Rule(
    trigger = FEED_TRIGGER,
    requiredFlags = requiredFlags,
)

/**
 * Uses upCenter growth and adds FEED_HINT_WAS_SHOWN, the same flag its rule negates.
 */
val feedNavTabGuideStep: GuideStep =
    GuideStep(
        trigger = FEED_TRIGGER,
        guidePosition = GuidePosition.Absolute(0f, 0f),
        growthDirection = GrowthDirection.upCenter,
        guideUI = GuideUI.TooltipResource(R.string.onboarding_feed_tab_hint),
        aftermatchFlags = listOf(FeedScreenFlags.FEED_HINT_WAS_SHOWN),
    )
