package ru.lorveren.onboarding.mock

import ru.lorveren.onboarding.rule.Rule

val feedRule = Rule(
    name = "go_to_feed_guide",
    trigger = listOf("screen:main, !feed_guide_shown"),
)

/**
 * The trigger list holds two separate entries: a screen condition and a shown flag.
 */
val swipeOnFeedRule = Rule(
    name = "swipe_on_feed_guide",
    trigger = listOf("screen:feed", "!swipe_on_feed_guide_shown"),
)
