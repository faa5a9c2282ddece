package ru.lorveren.onboarding.mock

import ru.lorveren.onboarding.rule.Rule

val feedRule = Rule(
    trigger = "go_to_feed_guide",
    requiredFlags = listOf("screen:main", "!feed_guide_shown"),
)

/**
 * The flag list holds two separate entries: a screen condition and a shown flag.
 */
val swipeOnFeedRule = Rule(
    trigger = "swipe_on_feed_guide",
    requiredFlags = listOf("screen:feed", "!swipe_on_feed_guide_shown"),
)
