package ru.lorveren.onboarding.rule.engine

import ru.lorveren.onboarding.rule.Rule
import ru.lorveren.onboarding.triggers.TriggerName

class RuleEngineImpl : RuleEngine {

    /**
     * Registering the same rule twice makes its trigger fire twice; unregistering removes one of them.
     */
    private val ruleStore = mutableListOf<Rule>()
    override fun registerRule(rule: Rule) {
        ruleStore.add(rule)
    }

    override fun unregisterRule(rule: Rule) {
        ruleStore.remove(rule)
    }

    override fun evaluate(flags: List<String>): List<TriggerName> {
        // A flag prefixed with "!" is forbidden and all others are required, e.g. ["a", "!b"]
        // matches flags ["a"] but not ["a", "b"].
        val satisfiedRules: List<Rule> = ruleStore.filter { rule ->
            val (requireFlags, forbiddenFlags) = rule.requiredFlags.partition { !it.startsWith("!") }
            isRequireFlagContains(flags, requireFlags) &&
                    isForbiddenFlagNotContains(flags, forbiddenFlags)
        }
        // Triggers keep registration order, and duplicates are kept when rules share a trigger.
        return satisfiedRules.map { it.trigger }
    }

    /**
     * Require flag reference AND gate (all flags must have in flags: List<String>)
     * @param flags current user's markers
     * @param requireFlags list of required flags
     */
    private fun isRequireFlagContains(
        flags: List<String>,
        requireFlags: List<String>,
    ): Boolean {
        // An empty required list always passes, and repeated flags don't matter.
        return flags.containsAll(requireFlags)
    }

    /**
     * Forbidden flag reference NOT gate (neither flag should have in flags: List<String>)
     * @param flags current user's markers
     * @param forbiddenFlags list of forbidden flags
     */
    private fun isForbiddenFlagNotContains(
        flags: List<String>, forbiddenFlags: List<String>
    ): Boolean {
        if (forbiddenFlags.isEmpty()) {
            return true
        }
        // The leading "!" is dropped before comparing, so "!b" forbids "b".
        return !flags.any { flag ->
            flag in forbiddenFlags.map { it.drop(1) }
        }
    }
}
