/*
 * Defines top-level rules that pair a trigger with required flags; entries built by NOT.of carry
 * the "!" negation prefix.
 */
@file:JvmName("RuleKt")

package ru.lorveren.onboarding.rule

import ru.lorveren.onboarding.presentation.utils.NOT

// глобально динстним правила показа гайдов <->
val mockRule = Rule(
    trigger = "mock_trigger",
    requiredFlags = listOf("mock_flags", NOT.of("mock_guide_was_shown")),
)

/**
 * Requires the flag that mockRule lists as negated, and negates its own shown flag.
 */
val mockRule2 = Rule(
    trigger = "mock2_trigger",
    requiredFlags = listOf("mock_guide_was_shown", NOT.of("mock2_guide_was_shown")),
)

/**
 * Lists a single flag and no negated flags.
 */
val mockEpisodeRule = Rule(
    trigger = "bottom_sheet_trigger",
    requiredFlags = listOf("episode_sheet_was_shown"),
)
