/*
 * Tests that GuideOverlayObserverImpl presents a guide step when its rule's flags match, hides it
 * on close while keeping the step's aftermatch flag, and then never shows it again because the
 * rule forbids that flag. The uiFactory passed in shows nothing and only captures the close
 * callback, so the test can close the step itself. Triggers come from a collector on another
 * thread, so the test repeats setFlag until the overlay state changes.
 */
package ru.lorveren.onboarding

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.lorveren.onboarding.flags.OnBoardingKitFlagStore
import ru.lorveren.onboarding.guide.Guide
import ru.lorveren.onboarding.guide.GuideStep
import ru.lorveren.onboarding.guide.GuideUI
import ru.lorveren.onboarding.guide.position.GrowthDirection
import ru.lorveren.onboarding.guide.position.GuidePosition
import ru.lorveren.onboarding.presentation.utils.NOT
import ru.lorveren.onboarding.rule.Rule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuideOverlayObserverTest {

    /**
     * The step's trigger matches the rule name below. Its aftermatch flag is the one that rule
     * forbids, so closing the step blocks it from showing again.
     */
    private val step = GuideStep(
        trigger = "feed_trigger",
        guidePosition = GuidePosition.Absolute(0f, 0f),
        growthDirection = GrowthDirection.upCenter,
        guideUI = GuideUI.Tooltip("hint"),
        aftermatchFlags = listOf("feed_hint_was_shown"),
    )

    @Test
    fun stepShowsWhenItsFlagsMatchAndNotAgainOnceClosed() {
        val context = RuntimeEnvironment.getApplication()
        var close: () -> Unit = {}
        // The factory stores onClose in close and returns an empty lambda, so presenting draws
        // nothing.
        val observer = GuideOverlayObserverImpl(context, uiFactory = { _, _, onClose -> close = onClose; {} })
        // The rule fires only while screen:feed is set and feed_hint_was_shown is not.
        observer.ruleFlowController.addRule(Rule("feed_trigger", listOf("screen:feed", NOT.of("feed_hint_was_shown"))))
        observer.registerGuide(Guide(listOf(step)))

        // The collector starts on another thread; a trigger sent before it subscribes is lost.
        val presenting = waitFor(tries = 200) { observer.setFlag("screen:feed"); observer.overlayState is GuideOverlayObserverImpl.OverlayState.Presenting }
        assertTrue(presenting)
        Thread.sleep(300) // lets the triggers of the repeated setFlag calls above finish presenting
        // The state must be Presenting with exactly the registered step.
        assertEquals(step, (observer.overlayState as GuideOverlayObserverImpl.OverlayState.Presenting).step)

        // Closing must hide the overlay and store feed_hint_was_shown, which a fresh flag store on
        // the same context then reads back.
        close()
        assertEquals(GuideOverlayObserverImpl.OverlayState.Hidden, observer.overlayState)
        assertTrue(OnBoardingKitFlagStore(context).getFlag("feed_hint_was_shown"))

        // Clearing and then setting screen:feed again changes the flags, so the rule is evaluated
        // anew, now with the forbidden flag present.
        observer.clearFlag("screen:feed")
        val shownAgain = waitFor { observer.setFlag("screen:feed"); observer.overlayState != GuideOverlayObserverImpl.OverlayState.Hidden }
        // For the default 20 tries (about 500 ms) the overlay must stay Hidden.
        assertEquals(false, shownAgain)
    }

    /**
     * Each try checks twice around a 25 ms sleep. The condition may have side effects such as
     * setFlag, so it can run up to twice tries times before false is returned.
     */
    private fun waitFor(tries: Int = 20, condition: () -> Boolean): Boolean {
        repeat(tries) {
            if (condition()) return true
            Thread.sleep(25)
            if (condition()) return true
        }
        return false
    }
}
