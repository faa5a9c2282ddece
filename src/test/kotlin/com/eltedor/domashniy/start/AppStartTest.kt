package com.eltedor.domashniy.start

import android.app.Activity
import com.eltedor.domashniy.domashniy_data_storage.OnboardingDateStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * Jobs 1-4 from the start: Robolectric creates App from the manifest, MainActivity is launched as the launcher,
 * and the splash reads the stand-in server's config.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppStartTest {
    @get:Rule
    val server = FromStartRule()

    private fun start(): Activity = AppStart.launch().get()

    private fun sawEvent(name: String, block: String) = ShadowLog.getLogsForTag("AnalyticService")
        .any { it.msg.contains("\n$name\n") && it.msg.contains("block = $block") }

    private fun onboardingViewed() = GlobalContext.get().get<OnboardingDateStorage>()

    @Test
    fun aFreshInstallGoesThroughTheSlidesToTheStoriesFeedAndStoresThemViewed() {
        val first = start()
        assertTrue(AppDriver.waitFor(first, "Смотрите истории"))
        // The pager composes the next slide before it scrolls there, so each slide gets time to settle.
        for (next in listOf("Листайте ленту", "Сохраняйте любимое")) {
            AppDriver.settle(2_000)
            AppDriver.tap(first, "ДАЛЕЕ")
            assertTrue(AppDriver.waitFor(first, next))
        }
        AppDriver.settle(2_000)
        // "Try it" lands on the stories tab's feed.
        AppDriver.tap(first, FINISH)
        assertTrue(AppDriver.waitFor(first, "ЛЕНТА"))
        assertTrue(AppDriver.settleUntil { runBlocking { onboardingViewed().isOnboardingViewed() } })
    }

    @Test
    fun aStartAfterTheSlidesWereSeenOpensHome() {
        runBlocking { onboardingViewed().setOnboardingViewed() }
        val activity = start()
        assertTrue(AppDriver.waitFor(activity, HOME_WIDGET))
        assertFalse(AppDriver.dump(activity), AppDriver.labels(activity).any { it.contains("ДАЛЕЕ") })
    }

    @Test
    fun eachTabShowsItsRootScreenAndReportsTheTap() {
        val activity = start()
        AppDriver.waitFor(activity, "Смотрите истории")
        AppDriver.tap(activity, "@383:423")
        for ((tab, name, root) in TABS) {
            AppDriver.tap(activity, tab)
            val shown = AppDriver.settleUntil { AppDriver.labels(activity).any(Regex(root)::containsMatchIn) }
            assertTrue("$tab shows $root: ${AppDriver.labels(activity)}", shown)
            assertTrue("$tab reported", sawEvent(name, "menu"))
        }
    }

    @Test
    fun aVersionAboveTheAppsAsksForAnUpdate() {
        server.server.data.json("content.json").asJsonObject["version"].asJsonObject.addProperty("version", "99.0.0")
        val activity = start()
        assertTrue(AppDriver.waitFor(activity, "Обновите приложение"))
        assertFalse(AppDriver.labels(activity).any { it.contains("ДАЛЕЕ") })
    }

    @Test
    fun withTheServerDownTheSplashShowsTheNetworkErrorAndRetrySucceedsOnceItIsUp() {
        server.server.stop()
        val activity = start()
        assertTrue(AppDriver.waitFor(activity, "Нет подключения к интернету"))
        server.server.start()
        AppDriver.tap(activity, "Повторить")
        assertTrue(AppDriver.waitFor(activity, "Смотрите истории"))
    }

    private companion object {
        const val FINISH = "ПОПРОБОВАТЬ"
        // A title of the stand-in's main grid on home's first screen (its stories widget).
        const val HOME_WIDGET = "Новые истории"
        val TABS = listOf(
            // Tab labels end in a space, which tells them from the home widgets' titles.
            Triple("ТВ ", "tv", "В эфире"),
            // The catalog tab's title stands below its icon, outside what takes the tap.
            Triple("@207:844", "catalog", "ФИЛЬМЫ"),
            // The feed's tabs, or on a first visit its swipe hint over the first story.
            Triple("Истории ", "stories", "ЛЕНТА|короткие видео из ваших проектов"),
            Triple("Профиль ", "profile", "Версия"),
            Triple("Главная ", "main", "Поиск"),
        )
    }
}
