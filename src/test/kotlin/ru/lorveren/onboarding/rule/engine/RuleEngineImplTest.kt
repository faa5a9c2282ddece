/*
 * Checks that RuleEngineImpl.evaluate returns the names of registered rules whose required flags
 * are all in the given list and none of whose NOT flags are.
 */
package ru.lorveren.onboarding.rule.engine

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.lorveren.onboarding.presentation.utils.NOT
import ru.lorveren.onboarding.rule.Rule

class RuleEngineImplTest {

    @Test
    fun ruleFiresOnlyWithAllRequiredAndNoForbiddenFlags() {
        val engine = RuleEngineImpl()
        engine.registerRule(Rule("project_trigger", listOf("screen:project", "overlay:visible", NOT.of("project_advert_is_shown"))))
        engine.registerRule(Rule("feed_trigger", listOf("screen:feed")))

        // overlay:visible is missing, and feed_trigger needs screen:feed, so nothing fires.
        assertEquals(emptyList<String>(), engine.evaluate(listOf("screen:project")))
        // The flags are given in another order than the rule lists them, and the rule still fires.
        assertEquals(listOf("project_trigger"), engine.evaluate(listOf("overlay:visible", "screen:project")))
        // The forbidden flag alone stops a rule that otherwise matches.
        assertEquals(emptyList<String>(), engine.evaluate(listOf("screen:project", "overlay:visible", "project_advert_is_shown")))
    }
}
