package com.eltedor.domashniy.stories.feed

import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.AppStart
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.server.StandInServerRule

/** Job 20 from the start: the stories tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoriesTabTest {
    @get:Rule
    val server = StandInServerRule()

    @get:Rule
    val composeDispatch = testing.ComposeDispatchRule()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun theStoriesTabOpensTheFeedWithItsFirstVisitHint() {
        val activity = AppStart.launch().get()
        // A fresh install shows the onboarding slides first: close them.
        AppDriver.waitFor(activity, "ДАЛЕЕ")
        AppDriver.tap(activity, "@383:423")
        AppDriver.settleUntil { AppDriver.find(activity, "ДАЛЕЕ") == null }
        AppDriver.tap(activity, "Истории ")

        assertTrue(AppDriver.dump(activity), AppDriver.waitFor(activity, "ЛЕНТА") && AppDriver.find(activity, "ПОДБОРКИ") != null)
        assertTrue(AppDriver.dump(activity), AppDriver.waitFor(activity, "Здесь короткие видео из ваших проектов", 30_000))
    }
}
