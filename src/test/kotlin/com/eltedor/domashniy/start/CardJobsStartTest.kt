package com.eltedor.domashniy.start

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import androidx.media3.ui.PlayerView
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.ViewedStoriesDataStorage
import com.eltedor.domashniy.navigation.PlayerActivityContract
import com.eltedor.domashniy.presentation.view.player.PlayerActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Jobs 10-13 from the start: project card, story viewer, in-app web view, deeplinks. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class CardJobsStartTest {
    @get:Rule
    val server = FromStartRule()

    /**
     * A getter, so each use reads the application of the Robolectric environment the current test
     * runs in.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Launches MainActivity and closes the first-run slides, which lands on home. */
    private fun start(): ActivityController<out Activity> {
        // With -Dstart.log set, the app's android.util.Log output is printed to the console, as
        // StartApp does.
        if (System.getProperty("start.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        val controller = AppStart.launch()
        // Waiting for the slides' "ДАЛЕЕ" button makes sure the onboarding is up before the point
        // tap below closes it.
        assertTrue(AppDriver.waitFor(controller.get(), "ДАЛЕЕ"))
        AppDriver.settle(8_000)
        // A point tap at x=383, y=423, where the slides' close icon sits in the w411dp-h891dp
        // layout set by @Config.
        AppDriver.tap(controller.get(), "@383:423")
        AppDriver.settle(8_000)
        return controller
    }

    /** Delivers [link] to the running MainActivity as a VIEW intent, as a tapped link or push does. */
    private fun ActivityController<out Activity>.deliver(link: String) {
        // newIntent passes the intent to the activity that is already running rather than creating
        // a new one, which is the path a link tapped while the app is open takes.
        newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        AppDriver.settle(1_000)
    }

    /** Starts the app and opens project 101's card by its link, as far as its season tabs. */
    private fun openProjectCard(): Activity = start().let { controller ->
        controller.deliver("domashniy://project?id=101")
        // Seeing the "2 сезон" tab proves the card's seasons have loaded, so callers can tap them
        // at once.
        controller.get().also { it.shows("2 сезон") }
    }

    /**
     * The !! fails the test right here if register gives null. The issued token pair is written
     * into the app's own Koin storages, so screens built after this call act as this user.
     */
    private fun signIn(email: String) = server.server.accounts.register(email, "password1")!!.also { user ->
        val (token, refresh) = server.server.accounts.issue(user)
        runBlocking { GlobalContext.get().get<UserTokenDataStorage>().setUserToken(token) }
        runBlocking { GlobalContext.get().get<UserRefreshTokenDataStorage>().setUserToken(refresh) }
    }

    private fun Activity.shows(label: String) {
        // When the label does not appear in time, a screenshot named by the label's hash is
        // written first; the assert below then fails with the view-tree dump.
        if (!AppDriver.waitFor(this, label)) AppDriver.screenshot(this, File("target/card-${label.hashCode()}.png"))
        assertTrue("\"$label\" does not show:\n" + AppDriver.dump(this), AppDriver.find(this, label) != null)
    }

    /**
     * nextStartedActivity removes each recorded intent and gives null once none are left, which
     * ends the sequence. Calling this therefore also empties the queue, and tests call it once,
     * ignoring the result, to clear earlier launches before the step they check.
     */
    private fun startedActivities(): List<Intent> =
        generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /** Centres of the clickable nodes that carry no label, within [area] (l, t, r, b in px), from the dump. */
    private fun unlabeledClickables(activity: Activity, area: List<Int>): List<String> =
        Regex("""\[compose] clickable \[(-?\d+),(-?\d+)]\[(-?\d+),(-?\d+)]""").findAll(AppDriver.dump(activity))
            .map { match -> match.groupValues.drop(1).map(String::toInt) }
            .filter { (l, t, r, b) -> r > l && l >= area[0] && t >= area[1] && r <= area[2] && b <= area[3] }
            .map { (l, t, r, b) -> "@${(l + r) / 2}:${(t + b) / 2}" }.toList()

    /** Drags a finger from ([x], [y]) by ([dx], [dy]) px in ten moves. */
    private fun drag(activity: Activity, x: Float, y: Float, dx: Float, dy: Float) {
        // Events go to the decor view, so they reach whatever is drawn under the point, Compose
        // content included.
        val view = activity.window.decorView
        val time = SystemClock.uptimeMillis()
        // All events share one downTime. The moves are 16 ms apart, and UP comes at 176 ms, one
        // step after the tenth move.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..10) {
            // Each move adds a tenth of the distance; for swipeLeft, dx=-350 gives x = 345, 310, …
            // 30.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16L, MotionEvent.ACTION_MOVE, x + step * dx / 10, y + step * dy / 10, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 176, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
        AppDriver.settle(1_000)
    }

    /**
     * Starts near the right edge (x=380) and ends at x=30.
     */
    private fun swipeLeft(activity: Activity, y: Float) = drag(activity, 380f, y, -350f, 0f)

    @Test
    fun projectCardSwitchesSeasonsPagesEpisodesAsksAGuestToSignInForTheHeartAndStartsThePlayer() {
        val activity = openProjectCard()
        AppDriver.tap(activity, "2 сезон")
        activity.shows("Год спустя.")
        AppDriver.tap(activity, "Все серии")
        // The request for season_id=1012, page 1 shows that "Все серии" pages the season that was
        // just picked.
        assertTrue(AppDriver.settleUntil { server.server.requests.any { "season_id=1012&page=1" in it } })

        // Signed out, the heart asks to sign in.
        AppDriver.tap(activity, unlabeledClickables(activity, listOf(300, 0, 411, 150)).last())
        // The heart is picked as the last unlabeled clickable in the top-right corner (x 300–411,
        // y 0–150).
        activity.shows("Нужна авторизация")

        AppDriver.tap(activity, "НЕ СЕЙЧАС")
        AppDriver.tap(activity, "СМОТРЕТЬ")
        // Passes only when a PlayerActivity intent carrying a track id is found; intents started
        // before the tap are drained along the way.
        assertTrue(AppDriver.settleUntil { startedActivities().any { it.component?.className == PlayerActivity::class.java.name && it.getStringExtra(PlayerActivityContract.TRACK_ID) != null } })
    }

    @Test
    fun theAboutTextOpensTheSheetWithTheProjectsDescriptionFromTheServer() {
        val activity = openProjectCard()
        AppDriver.settle(1_500)
        repeat(4) { drag(activity, 200f, 700f, 0f, -500f) } // the about section ends the list
        val description = "Семья переезжает в старый дом у озера и узнаёт его тайны."
        AppDriver.tap(activity, description)
        // The sheet is a window of its own, with Material's drag handle.
        activity.shows("Drag handle")
        // Climbs parent links from the drag handle up to the root of its semantics tree, the
        // sheet's own window.
        val sheet = generateSequence(AppDriver.find(activity, "Drag handle")) { it.parent }.last()
        // Expands the tree one level at a time, and stops when a level has no children (ifEmpty
        // gives null). Every node's label is collected, so the description is found wherever it
        // sits in the sheet.
        val texts = generateSequence(listOf(sheet)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }.flatten().map(AppDriver::label)
        assertTrue(texts.toList().toString(), description in texts)
    }

    @Test
    fun aSignedInUserSetsAndClearsTheReminderBellOfAComingProjectOnTheServer() {
        val user = signIn("bell@mail.ru")
        val controller = start()
        val activity = controller.get()
        controller.deliver("domashniy://project?id=105")
        activity.shows("УВЕДОМИМ О ВЫХОДЕ")
        AppDriver.tap(activity, "УВЕДОМИМ О ВЫХОДЕ")
        // The server-side reminders must become exactly project 105, with no other entries.
        assertTrue(AppDriver.settleUntil { user.reminders.toSet() == setOf("105") })
        // The label changes to the "off" wording once the reminder is set, and tapping it again
        // clears it.
        activity.shows("УВЕДОМЛЕНИЯ О ВЫХОДЕ ВЫКЛЮЧЕНЫ")
        AppDriver.tap(activity, "УВЕДОМЛЕНИЯ О ВЫХОДЕ ВЫКЛЮЧЕНЫ")
        assertTrue(AppDriver.settleUntil { user.reminders.isEmpty() })
    }

    @Test
    fun aStoryFromTheStoriesWidgetIsMarkedViewedSwipesToTheNextAndItsVideosSoundTurnsOnAndOff() {
        val activity = start().get()
        activity.shows("Истории")
        AppDriver.tap(activity, "@64:551") // the first story circle
        activity.shows("Как снимали «Дом у озера»")
        // Its two pictures are shown one after the other, and it counts as viewed.
        val viewed = GlobalContext.get().get<ViewedStoriesDataStorage>()
        // getViewedStories is read afresh on each poll, until story 301 is stored as viewed.
        assertTrue(AppDriver.settleUntil { runBlocking { "301" in viewed.getViewedStories() } })
        // A swipe at y=450, mid-story, moves on to the next story.
        swipeLeft(activity, 450f)
        activity.shows("Рецепт недели")
        // Its video plays muted; the header's volume button (before the close button) turns the sound on, then off.
        val volume = { activity.window.decorView.find(PlayerView::class.java)!!.player!!.volume }
        assertEquals(0f, volume(), 0f)
        // In the header band (top 200 px), the first unlabeled clickable is taken as the volume
        // button.
        val sound = unlabeledClickables(activity, listOf(0, 0, 411, 200)).first()
        AppDriver.tap(activity, sound)
        assertEquals(1f, volume(), 0f)
        AppDriver.tap(activity, sound)
        assertEquals(0f, volume(), 0f)
    }

    @Test
    fun theAppsOwnLinkOpensInTheWebViewWithTheAppHeaderAndTheUsersToken() {
        signIn("web@mail.ru")
        // The stored token is read back, so the header check below compares against exactly what
        // the app holds.
        val token = runBlocking { GlobalContext.get().get<UserTokenDataStorage>().getUserToken() }
        val controller = start()
        val activity = controller.get()
        controller.deliver("https://mediachannel.example/about")
        // Waits until a WebView exists and has loaded some URL, because the view is created only
        // after the link is handled.
        assertTrue(AppDriver.settleUntil { activity.window.decorView.find(WebView::class.java)?.let { shadowOf(it).lastLoadedUrl } != null })
        val web = shadowOf(activity.window.decorView.find(WebView::class.java)!!)
        assertEquals("https://mediachannel.example/about", web.lastLoadedUrl)
        // The load must carry exactly these two headers, with the stored token as
        // X-App-Authorization.
        assertEquals(mapOf("app-details" to "android", "X-App-Authorization" to token), web.lastAdditionalHttpHeaders)
    }

    @Test
    fun theManifestHandsTheAppsLinksFromOutsideToTheRunningMainActivity() {
        val controller = start()
        val activity = controller.get()
        // resolve asks the package manager which activity the manifest gives a browsable VIEW link
        // to. It asserts that target is MainActivity with singleTask launch mode, then returns an
        // explicit intent for it.
        fun resolve(link: String): Intent {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
            val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            assertEquals(activity.javaClass.name to ActivityInfo.LAUNCH_SINGLE_TASK, target.name to target.launchMode)
            return intent.setClassName(target.packageName, target.name)
        }
        // The resolved intent goes to the running activity, as the system would deliver it to a
        // singleTask activity.
        controller.newIntent(resolve("domashniy://project?id=103"))
        activity.shows("Утро на кухне")
        controller.newIntent(resolve("https://mediachannel.example/about"))
        assertTrue(AppDriver.settleUntil { activity.window.decorView.find(WebView::class.java)?.let { shadowOf(it).lastLoadedUrl } == "https://mediachannel.example/about" })
    }

    @Test
    fun eachDeeplinkHostLandsWhereItsCodeSendsItAndAnUnknownHostGoesOut() {
        val controller = start()
        val activity = controller.get()
        fun deliver(link: String) = controller.deliver(link)
        deliver("domashniy://project?id=101")
        activity.shows("1 сезон")
        deliver("domashniy://collection?id=201")
        activity.shows("Сериалы для всей семьи")
        deliver("domashniy://main")
        activity.shows("Поиск")

        // Clears the intents started so far, so the lookup below sees only the video link's
        // launch.
        startedActivities()
        deliver("domashniy://video?id=10111")
        var player: Intent? = null
        assertTrue(AppDriver.settleUntil { startedActivities().firstOrNull { it.component?.className == PlayerActivity::class.java.name }?.also { player = it } != null })
        // The video link for episode 10111 must start the player with track 5001.
        assertEquals("5001", player!!.getStringExtra(PlayerActivityContract.TRACK_ID))

        deliver("https://other.example/page")
        // single() fails unless exactly one activity was started, the outgoing VIEW for the
        // unknown host.
        val external = startedActivities().single()
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://other.example/page"), external.action to external.data)
    }

    @Test
    fun aVideosLinkOpensThePlayerForItsTrackRatherThanGoingOut() {
        val controller = start()
        // Drains earlier launches, for the same reason as in the test above.
        startedActivities()
        controller.deliver("domashniy://videos?id=10111")
        var player: Intent? = null
        assertTrue(AppDriver.settleUntil { startedActivities().firstOrNull { it.component?.className == PlayerActivity::class.java.name }?.also { player = it } != null })
        assertEquals("5001", player!!.getStringExtra(PlayerActivityContract.TRACK_ID))
    }
}
