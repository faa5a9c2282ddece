/*
 * Contract for keeping a set of rules and turning current flags into trigger names.
 */
package ru.lorveren.onboarding.rule.engine

import ru.lorveren.onboarding.rule.Rule
import ru.lorveren.onboarding.triggers.TriggerName

interface RuleEngine {
    fun registerRule(rule: Rule)
    fun unregisterRule(rule: Rule)
    fun evaluate(flags: List<String>): List<TriggerName>
}
