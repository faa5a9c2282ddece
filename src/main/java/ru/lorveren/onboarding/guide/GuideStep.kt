package ru.lorveren.onboarding.guide

import ru.lorveren.onboarding.guide.position.GrowthDirection
import ru.lorveren.onboarding.guide.position.GuidePosition
import ru.lorveren.onboarding.triggers.TriggerName

/**
 * One hint: shown when [trigger] fires, at [guidePosition], growing in [growthDirection]. Closing
 * it sets [aftermatchFlags] as persistent flags.
 */
data class GuideStep(
    val trigger: TriggerName,
    val guidePosition: GuidePosition,
    val growthDirection: GrowthDirection,
    val guideUI: GuideUI,
    val aftermatchFlags: List<String>,
)
