/*
 * Tests DefaultRuleFlowController's per-rule trigger flows. Each collector is started UNDISPATCHED
 * on Dispatchers.Unconfined, so it is subscribed before any flag changes. withTimeout bounds every
 * wait at 2 seconds.
 */
package ru.lorveren.onboarding.rule.controller

import android.app.Application
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.lorveren.onboarding.flags.FlagScope
import ru.lorveren.onboarding.flags.OnBoardingKitFlagStore
import ru.lorveren.onboarding.presentation.utils.NOT
import ru.lorveren.onboarding.rule.Rule
import ru.lorveren.onboarding.rule.engine.RuleEngineImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultRuleFlowControllerTest {

    @Test
    fun clearingAForbiddenFlagFiresTheRuleAgain() = runBlocking {
        val controller = DefaultRuleFlowController(OnBoardingKitFlagStore(RuntimeEnvironment.getApplication()), RuleEngineImpl())
        controller.addRule(Rule("hint", listOf("screen:feed", NOT.of("advert:shown"))))
        val fired = async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            withTimeout(2_000) { controller.waitForTrigger("hint").take(2).toList() }
        }

        controller.setFlags("screen:feed", FlagScope.Session)
        controller.setFlags("advert:shown", FlagScope.Session)
        controller.clearFlag("advert:shown")

        assertEquals(2, fired.await().size)
    }

    @Test
    fun aRemovedRuleNoLongerFires() = runBlocking {
        val controller = DefaultRuleFlowController(OnBoardingKitFlagStore(RuntimeEnvironment.getApplication()), RuleEngineImpl())
        val rule = Rule("hint", listOf("screen:feed"))
        controller.addRule(rule)
        controller.addRule(Rule("other", listOf("screen:feed")))
        // Only the first rule is removed, and the rule named "other" needs the same flag.
        controller.removerRule(rule)
        val fired = async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            withTimeout(2_000) { controller.waitForTrigger("hint").take(1).toList() }
        }
        val other = async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            withTimeout(2_000) { controller.waitForTrigger("other").take(1).toList() }
        }

        controller.setFlags("screen:feed", FlagScope.Session)

        // The other rule firing shows the flag change was evaluated, so the missing trigger for
        // "hint" comes from the removal.
        assertEquals(1, other.await().size)
        // With no trigger for "hint", withTimeout throws after 2 seconds and await rethrows it.
        assertTrue(runCatching { fired.await() }.isFailure)
    }
}
