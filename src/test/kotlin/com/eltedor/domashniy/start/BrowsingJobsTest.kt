/*
 * Runs browsing scenarios end to end. Each test launches the app through AppStart against the
 * server held by FromStartRule, gets past the first-run slides to home, and then drives the UI
 * through AppDriver's semantics nodes. It checks what shows, which requests the server recorded,
 * which activities the app started, or the server-side user's favorites and reminders. Every
 * helper reads the activity that start sets, so start must run first. Signed-in tests register a
 * user and store its issued token pair before launch.
 */
package com.eltedor.domashniy.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.navigation.PlayerActivityContract
import com.eltedor.domashniy.presentation.view.player.PlayerActivity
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
import org.robolectric.annotation.Config
import standin.server.User

/** Jobs 5-9 (home, catalog, digests, new videos, search) run from the start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BrowsingJobsTest {
    /**
     * The rule's server exposes accounts, requests and data, and tests read and change these
     * directly.
     */
    @get:Rule
    val server = FromStartRule()

    /**
     * Set by start; a helper called before start throws, because the property is lateinit.
     */
    private lateinit var activity: Activity

    /** Starts the app and closes the first-run slides, signed in as a new user of the server if [signIn]. */
    private fun start(signIn: Boolean = false, before: (User) -> Unit = {}): User? {
        val koin = GlobalContext.get()
        // register returns null when it refuses, and !! then fails the test. The before lambda
        // changes the user before any token is issued or the app launches, so seeded state such as
        // a reminder is already there on the first request.
        val user = if (signIn) server.server.accounts.register("browse@example.com", "password1")!!.also(before) else null
        runBlocking {
            user?.let {
                // Both tokens go into their Koin storages before launch, so the app finds them on
                // its first start.
                val (access, refresh) = server.server.accounts.issue(it)
                koin.get<UserTokenDataStorage>().setUserToken(access)
                koin.get<UserRefreshTokenDataStorage>().setUserToken(refresh)
            }
        }
        // Setting the start.log system property sends Robolectric's log to standard output.
        if (System.getProperty("start.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        activity = AppStart.launch().get()
        // First run: the slides show; their close icon lands on home.
        see("ДАЛЕЕ")
        // The pause lets the slides settle; the touch then lands on that pixel point.
        AppDriver.settle(3_000)
        AppDriver.tap(activity, "@383:423")
        // Home can take a while to load its grid, hence 40 s instead of the default 15 s.
        see("Поиск", 40_000)
        return user
    }

    private fun waitFor(label: String, millis: Long = 15_000) = AppDriver.waitFor(activity, label, millis)

    /**
     * On failure the message carries the whole view and semantics dump, which shows what did show
     * instead.
     */
    private fun see(label: String, millis: Long = 15_000) =
        assertTrue("\"$label\" should show:\n${AppDriver.dump(activity)}", waitFor(label, millis))

    /** Scrolls the screen's list down until [label] shows, as a user does. */
    private fun scrollTo(label: String) {
        // At most 20 rounds. Each round waits up to 1.5 s for the label and otherwise scrolls 500
        // px down.
        repeat(20) {
            if (waitFor(label, 1_500)) return
            // The tallest visible scrollable node is taken as the screen's list. Zero-width nodes
            // belong to tabs that are not shown, and when no list is found the round is skipped
            // without scrolling.
            val list = AppDriver.semanticsNodes(activity).filter { it.size.width > 0 && it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                .sortedBy { it.boundsInWindow.height }.lastOrNull() ?: return@repeat
            list.config[SemanticsActions.ScrollBy].action?.invoke(0f, 500f)
        }
        // Fails with the dump if the rounds ran out without the label showing.
        see(label, 1_000)
    }

    /**
     * Unlike waitFor, this settles before each check and matches whole labels only, so a longer
     * label that merely contains [label] does not keep it from being gone.
     */
    private fun gone(label: String, millis: Long = 5_000): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            AppDriver.settle(100)
            if (AppDriver.labels(activity).none { it == label }) return true
        }
        return false
    }

    /** Clicks the first node labelled exactly [label] (clickable) that comes after the node showing [after]. */
    private fun tapAfter(after: String, label: String) {
        val nodes = AppDriver.semanticsNodes(activity)
        // If [after] shows nowhere, indexOfFirst gives -1 and drop(0) searches every node.
        val from = nodes.indexOfFirst { AppDriver.label(it).contains(after) }
        val node = nodes.drop(from + 1).firstOrNull {
            // Exact match, so "" picks the first clickable node with no label after [after]; the
            // promo tests use this for the icon next to "ВСЕ СЕРИИ".
            AppDriver.label(it) == label && it.config.getOrNull(SemanticsActions.OnClick) != null
        } ?: error("Nothing clickable labelled \"$label\" after \"$after\"; labels: ${AppDriver.labels(activity)}")
        node.config[SemanticsActions.OnClick].action?.invoke()
        AppDriver.settle(500)
    }

    /**
     * Robolectric's nextStartedActivity gives each intent only once, so intents collect here and
     * later calls still see earlier ones.
     */
    private val started = mutableListOf<Intent>()

    /** Every activity the app started so far (Robolectric hands each out once). */
    private fun startedActivities(): List<Intent> =
        started.apply { addAll(generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }) }

    private fun type(text: String) = AppDriver.type(activity, text)

    /** Clicks the lowest visible node whose label contains [label] (other tabs' nodes stay composed with zero size). */
    private fun tapLowest(label: String) {
        // Among visible clickable matches, maxByOrNull on top picks the one lowest on screen.
        val node = AppDriver.semanticsNodes(activity)
            .filter { it.size.width > 0 && AppDriver.label(it).contains(label) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .maxByOrNull { it.boundsInWindow.top } ?: error("Nothing visible labelled \"$label\"; labels: ${AppDriver.labels(activity)}")
        node.config[SemanticsActions.OnClick].action?.invoke()
        AppDriver.settle(500)
    }

    /** The project card of [id] was asked of the server and shows. */
    private fun cardOf(id: String) {
        // Waits first for the request for that project's path, then for the card's button.
        assertTrue(AppDriver.settleUntil(8_000) { server.server.requests.any { "/api/app/projects/$id" in it } })
        see("СМОТРЕТЬ")
    }

    @Test
    fun homeShowsEachWidgetOfTheMainGrid() {
        start()
        // One title (or badge, or button) of each widget type of the server's main grid, top to bottom.
        listOf("НОВЫЙ СЕЗОН", "Истории", "Сейчас в эфире", "Топ-5 недели", "Премьера в январе", "Новые серии", "Подборки",
            "Смотрят сейчас", "Скоро на канале", "ВСЕ СЕРИИ").forEach(::scrollTo)
    }

    @Test
    fun catalogTabsEachAskTheServerForTheFirstPageOfTheirType() {
        start()
        // The catalog tab's touch can land while home is still settling; a user taps again.
        repeat(3) { if (!waitFor("ФИЛЬМЫ", 0)) AppDriver.tap(activity, "@207:844").also { waitFor("ФИЛЬМЫ", 5_000) } }
        // Fails with the dump unless the catalog shows, whichever of the tries above opened it.
        see("ФИЛЬМЫ")
        // Only these two tabs are tapped, so the serials request has to come from the catalog
        // opening.
        AppDriver.tap(activity, "ФИЛЬМЫ")
        AppDriver.tap(activity, "ПРОГРАММЫ")
        // Each tab's pager asked the server for the first page of its own type.
        listOf("serials", "kino", "program").forEach { type ->
            assertTrue(type, AppDriver.settleUntil(5_000) {
                // All three parts must appear in a single request, e.g. a page-1 request filtered
                // by program.
                server.server.requests.any { "/api/app/projects?" in it && "page=1" in it && "filter[type]=$type" in it }
            })
        }
    }

    @Test
    fun digestsListTheServersCollectionsAndADigestListsItsProjects() {
        start()
        scrollTo("Подборки")
        // Taking the first "ВСЕ" after the collections title picks that widget's button, not one
        // from a widget higher up.
        tapAfter("Подборки", "ВСЕ")
        see("Сериалы для всей семьи")
        AppDriver.tap(activity, "Готовим дома")
        see("Утро на кухне")
        // The list and the digest each asked the server for their first page.
        listOf("/api/app/widgets/CollectionList?page=1", "/api/app/widgets/CollectionList/202?page=1").forEach { request ->
            assertTrue(request, server.server.requests.any { request in it })
        }
    }

    @Test
    fun newVideosListTheServersEpisodesNewestFirstAndATapOpensTheProject() {
        start()
        scrollTo("Новые серии")
        tapAfter("Новые серии", "ВСЕ")
        see("Новые видео")
        see("Выпуск 2. Борщ")
        assertTrue(AppDriver.settleUntil(5_000) { server.server.requests.any { "/api/app/newVideos?page=1" in it } })
        AppDriver.tap(activity, "Выпуск 2. Борщ")
        // Succeeds once no label equals the screen title, meaning the tap left the new-videos
        // list.
        assertTrue(gone("Новые видео", 8_000))
    }

    @Test
    fun searchFindsByQueryShowsRecommendationsQuickActionsAndItsEmptyState() {
        start()
        AppDriver.tap(activity, "Поиск")
        see("Быстрые действия")
        see("Фильмы")
        see("Последний рейс")
        // SetText replaces the field's whole text, so each call is a new query rather than an
        // addition. The last call, with "", clears the query.
        type("озер")
        see("Дом у озера")
        type("яяяя")
        see("Ничего не найдено")
        type("")
        AppDriver.tap(activity, "Фильмы")
        // The quick action's deeplink opens the catalog.
        see("ПРОГРАММЫ")
    }

    @Test
    fun promoFavouriteAsksToSignInWhenSignedOut() {
        start()
        scrollTo("ВСЕ СЕРИИ")
        tapAfter("ВСЕ СЕРИИ", "")
        see("Нужна авторизация")
    }

    @Test
    fun promoFavouriteOfASignedInUserIsStoredOnTheServer() {
        val user = start(signIn = true)!!
        scrollTo("ВСЕ СЕРИИ")
        tapAfter("ВСЕ СЕРИИ", "")
        // Waits up to 8 s; the assertion then requires exactly this one id, so an extra or missing
        // favourite fails.
        AppDriver.settleUntil(8_000) { "101" in user.favorites }
        assertEquals(setOf("101"), user.favorites.toSet())
    }

    @Test
    fun aCatalogTileOpensItsProjectCard() {
        start()
        repeat(3) { if (!waitFor("ФИЛЬМЫ", 0)) AppDriver.tap(activity, "@207:844").also { waitFor("ФИЛЬМЫ", 5_000) } }
        scrollTo("Тайны старого сада")
        AppDriver.settle(1_500)
        tapLowest("Тайны старого сада")
        cardOf("104")
    }

    @Test
    fun theReminderSheetOfAnAvailableProjectOpensItAndTheReminderIsTakenOffTheServer() {
        // The reminder is added before launch, so the app sees it on its first request.
        val user = start(signIn = true) { it.reminders += "101" }!!
        see("Премьера")
        // The app takes the reminder off the server while showing the sheet; the test waits for
        // that before tapping.
        assertTrue(AppDriver.settleUntil(8_000) { "101" !in user.reminders })
        AppDriver.settle(1_500)
        AppDriver.tap(activity, "ПЕРЕЙТИ К СЕРИАЛУ")
        cardOf("101")
    }

    @Test
    fun aSliderItemOpensItsDeeplinksProject() {
        start()
        AppDriver.settle(1_500)
        AppDriver.tap(activity, "НОВЫЙ СЕЗОН")
        cardOf("101")
    }

    @Test
    fun aHomeCollectionOpensItsDigest() {
        start()
        scrollTo("Готовим дома")
        AppDriver.settle(1_500)
        tapLowest("Готовим дома")
        see("Утро на кухне")
        assertTrue(server.server.requests.any { "/api/app/widgets/CollectionList/202?page=1" in it })
    }

    @Test
    fun theCompilationsAllOpensTheCatalogTab() {
        start()
        scrollTo("Смотрят сейчас")
        AppDriver.settle(1_500)
        tapAfter("Смотрят сейчас", "ВСЕ")
        // Checks for a visible "ПРОГРАММЫ" node, because other tabs' nodes stay in the tree with
        // zero width.
        assertTrue(AppDriver.settleUntil(5_000) {
            AppDriver.semanticsNodes(activity).any { it.size.width > 0 && AppDriver.label(it) == "ПРОГРАММЫ" }
        })
    }

    @Test
    fun nowOnlinesProgrammeOpensTheTvTab() {
        start()
        scrollTo("Сейчас в эфире")
        AppDriver.settle(1_500)
        tapAfter("Сейчас в эфире", "ТЕЛЕПРОГРАММА")
        // The TV tab's schedule marks the programme on air.
        assertTrue(AppDriver.settleUntil(8_000) {
            AppDriver.semanticsNodes(activity).any { it.size.width > 0 && AppDriver.label(it).startsWith("В эфире") }
        })
    }

    @Test
    fun thePromosEpisodeStartsThePlayerWithItsTrack() {
        start()
        scrollTo("ВСЕ СЕРИИ")
        AppDriver.settle(1_500)
        // The lowest "2 серия" is the promo's episode row (new videos above show one too).
        tapLowest("2 серия")
        // Waits for PlayerActivity to start, then reads the track id from the most recent intent
        // for it.
        assertTrue(AppDriver.settleUntil(5_000) { startedActivities().any { it.component?.className == PlayerActivity::class.java.name } })
        assertEquals("5002", startedActivities().last { it.component?.className == PlayerActivity::class.java.name }
            .getStringExtra(PlayerActivityContract.TRACK_ID))
    }

    @Test
    fun theBannersOwnSiteLinkOpensTheWebViewAndThePromosCoverGoesOut() {
        start()
        scrollTo("Премьера в январе")
        AppDriver.settle(1_500)
        tapLowest("Премьера в январе")
        // Compares the last URL the WebView's shadow loaded with the banner's link.
        assertTrue(AppDriver.settleUntil(8_000) { activity.window.decorView.find(WebView::class.java)?.let { shadowOf(it).lastLoadedUrl } == "https://mediachannel.example/premiere" })
        (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        scrollTo("ВСЕ СЕРИИ")
        AppDriver.settle(1_500)
        // The cover's own click (its picture answers with the project) takes the promo's link, which has no scheme.
        val cover = AppDriver.semanticsNodes(activity).first { node ->
            node.size.width > 0 && node.config.getOrNull(SemanticsActions.OnClick) != null &&
                node.children.any { "Семья переезжает" in AppDriver.label(it) }
        }
        cover.config[SemanticsActions.OnClick].action?.invoke()
        assertTrue(AppDriver.settleUntil(5_000) { startedActivities().any { it.action == Intent.ACTION_VIEW } })
        // The promo's scheme-less link must reach the started ACTION_VIEW intent as a full https
        // Uri.
        assertEquals(Uri.parse("https://promo.tv.example/dom-u-ozera"), startedActivities().last { it.action == Intent.ACTION_VIEW }.data)
    }

    @Test
    fun aSeeAlsoTileOfAProjectOpensItsCard() {
        start()
        AppDriver.settle(1_500)
        // Opens project 101 from the slider, then a "see also" tile on its card must open project
        // 104, each checked through its request.
        AppDriver.tap(activity, "НОВЫЙ СЕЗОН")
        cardOf("101")
        scrollTo("Смотрите также")
        AppDriver.settle(1_500)
        tapLowest("Тайны старого сада")
        cardOf("104")
    }
}
