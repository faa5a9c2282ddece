/*
 * Contract for a step that turns a GuideStep input into an output.
 */
package ru.lorveren.onboarding.plugins

import ru.lorveren.onboarding.guide.GuideStep

interface UIPlugin<I: GuideStep, O> {
    fun execute(value: I): O
}
