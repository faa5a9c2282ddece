/*
 * Builds the onboarding and analytics Koin modules and checks that the GuideOverlayObserver they
 * provide shows the feed tab hint at its saved anchor. The anchor rectangle is stored first, then
 * the rule and a one-step guide are registered, and then the app_loading and screen:main flags are
 * set in that order. Koin is started when the test instance is created and stopped after each
 * test, because startKoin fails while another Koin application is running.
 */
package com.eltedor.domashniy.onboarding

import android.app.Application
import androidx.compose.ui.geometry.Rect
import com.eltedor.domashniy.onboarding.di.onboardingModule
import com.eltedor.domashniy.onboarding.guide.FEED_TRIGGER
import com.eltedor.domashniy.onboarding.guide.steps.feedNavTabGuideStep
import com.eltedor.domashniy.onboarding.guide.steps.feedNavTabRule
import com.eltedor.domashniy.onboarding.analytics.GuideAnalyticsHelper
import com.eltedor.domashniy_analytics.di.analyticsModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.lorveren.onboarding.GuideOverlayObserver
import ru.lorveren.onboarding.GuideOverlayObserverImpl.OverlayState
import ru.lorveren.onboarding.KeyValueUiPositionStorage
import ru.lorveren.onboarding.guide.Guide
import ru.lorveren.onboarding.guide.position.GuidePosition

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingModuleTest {

    private val koin = startKoin {
        androidContext(RuntimeEnvironment.getApplication())
        modules(onboardingModule, analyticsModule)
    }.koin

    @After
    fun tearDown() = stopKoin()

    @Test
    fun observerFromTheGraphShowsTheFeedTabHintAtItsAnchor() {
        assertNotNull(koin.get<GuideAnalyticsHelper>())
        val observer = koin.get<GuideOverlayObserver>()
        // The anchor rectangle has left 10, top 100, right 50 and bottom 140, so its top centre is
        // x (10 + 50) / 2 = 30 and y 100, which the last assertion expects.
        KeyValueUiPositionStorage.saveElementPosition(FEED_TRIGGER, Rect(10f, 100f, 50f, 140f))
        observer.ruleFlowController.addRule(feedNavTabRule)
        observer.registerGuide(Guide(listOf(feedNavTabGuideStep)))
        observer.setFlag("app_loading")

        // The overlay may not be presenting at once, so the flag is set again and the state polled
        // up to 40 times, 25 ms apart, about one second in all; once Presenting is seen the
        // remaining rounds do nothing.
        var state: OverlayState = OverlayState.Hidden
        repeat(40) {
            if (state !is OverlayState.Presenting) {
                observer.setFlag("screen:main")
                Thread.sleep(25)
                state = observer.overlayState
            }
        }
        // If the hint never appeared, this cast throws ClassCastException instead of giving an
        // assertion message.
        val step = (state as OverlayState.Presenting).step
        // upCenter places the tooltip at the anchor's top centre.
        val position = step.guidePosition as GuidePosition.Absolute
        assertEquals(30f to 100f, position.x to position.y)
    }
}
