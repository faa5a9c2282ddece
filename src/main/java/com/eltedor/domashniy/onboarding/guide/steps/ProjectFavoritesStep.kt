/*
 * Defines the second project hint, for favorites, which sits between the all-episodes and likes
 * hints. It is built the same way as those two: a file-private flag list, a Rule, and a tooltip
 * GuideStep keyed by PROJECT_FAVORITES_TRIGGER.
 */
package com.eltedor.domashniy.onboarding.guide.steps

import com.eltedor.domashiny.feature.onboarding.R
import com.eltedor.domashniy.onboarding.guide.PROJECT_FAVORITES_TRIGGER
import com.eltedor.domashniy.onboarding.guide.ProjectsFlags
import com.eltedor.domashniy.onboarding.guide.ScreenFlags
import ru.lorveren.onboarding.guide.GuideStep
import ru.lorveren.onboarding.guide.GuideUI
import ru.lorveren.onboarding.guide.position.GrowthDirection
import ru.lorveren.onboarding.guide.position.GuidePosition
import ru.lorveren.onboarding.presentation.utils.NOT
import ru.lorveren.onboarding.rule.Rule

/**
 * Uses the same six base entries as the all-episodes list, plus that step's aftermatch flag as a
 * requirement, so this hint follows it. Its own aftermatch flag is wrapped in NOT.of.
 */
private val requiredFlags = listOf(
    "app_loading",
    ScreenFlags.PROJECT_SCREEN_FLAG,
    ProjectsFlags.PROJECT_CONTENT_DID_APPEAR,
    ProjectsFlags.PROJECT_OVERLAY_VISIBLE,
    ProjectsFlags.PROJECT_ALL_EPISODES_HINT_WAS_SHOWN,
    NOT.of(ProjectsFlags.PROJECT_FAVORITES_HINT_WAS_SHOWN),
    NOT.of(ProjectsFlags.PROJECT_EPISODES_SCREEN_APPEAR),
    NOT.of(ProjectsFlags.PROJECT_ADVERT_IS_SHOWN)
)

val projectFavoritesRule = Rule(
    trigger = PROJECT_FAVORITES_TRIGGER,
    requiredFlags = requiredFlags,
)

/**
 * Adds PROJECT_FAVORITES_HINT_WAS_SHOWN afterwards, which the likes rule requires.
 */
val projectFavoritesStep: GuideStep =
    GuideStep(
        trigger = PROJECT_FAVORITES_TRIGGER,
        guidePosition = GuidePosition.Absolute(0f, 0f),
        growthDirection = GrowthDirection.centerLeft,
        guideUI = GuideUI.TooltipResource(R.string.onboarding_project_favorites_hint),
        aftermatchFlags = listOf(ProjectsFlags.PROJECT_FAVORITES_HINT_WAS_SHOWN),
    )
