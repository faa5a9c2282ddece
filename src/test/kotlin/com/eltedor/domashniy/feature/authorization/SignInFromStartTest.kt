/*
 * Drives the whole app from its start on the profile tab through the sign-in flows, using Compose
 * semantics. AppDriver helpers find, tap and type by shown text, while FromStartRule's server is
 * queried to check what reached the back end. The first test walks one account through
 * registration, sign-out, a wrong password, a reset mail, sign-in and deletion, and each step
 * depends on the state the step before left behind. The remaining tests check e-mail validation
 * and what the start does with an expired stored token. Steps are located by the exact Russian
 * texts the screens show, so changing one of those strings breaks these tests.
 */
package com.eltedor.domashniy.feature.authorization

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.FromStartRule
import com.eltedor.domashniy.start.startOnProfileTab
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sign-in (job 14) run from the app's start: the profile tab's "Войти" card, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SignInFromStartTest {
    /**
     * server.server exposes the accounts and the request log that the assertions below inspect
     * after UI actions.
     */
    @get:Rule
    val server = FromStartRule()

    /**
     * Each test sets this through startOnProfileTab before any helper here is used.
     */
    private lateinit var activity: Activity

    /**
     * When the wait fails, the message lists every label currently on screen, which shows where
     * the flow stopped.
     */
    private fun shows(label: String) = assertTrue("\"$label\" shows; labels: ${AppDriver.labels(activity)}", AppDriver.waitFor(activity, label))

    /** Taps the unlabelled clickable that follows the node for which [after] holds (an icon button, a check box). */
    private fun tapNext(after: (androidx.compose.ui.semantics.SemanticsNode) -> Boolean) {
        val nodes = AppDriver.semanticsNodes(activity)
        // The search starts right after the first node that matches. If no node matches,
        // indexOfFirst gives -1 and the search starts at the first node. first throws if no
        // clickable node follows.
        nodes.drop(nodes.indexOfFirst(after) + 1).first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Gives the tap time to take effect before the next lookup.
        AppDriver.settle(500)
    }

    /** The e-mail step: types [email], accepts the terms (the check box after the field) and continues. */
    private fun enterEmail(email: String) {
        AppDriver.tap(activity, "Войти")
        shows("Вход или регистрация")
        AppDriver.type(activity, email)
        // The first clickable after the text field is the terms check box.
        tapNext { it.config.getOrNull(SemanticsActions.SetText) != null }
        AppDriver.tap(activity, "ПРОДОЛЖИТЬ")
    }

    /** The step after the e-mail's shows [label]; the e-mail step stays composed until the transition has ended. */
    private fun passwordStep(label: String) {
        shows(label)
        // Waits until the e-mail step has left the tree, so later lookups cannot match nodes from
        // the outgoing screen.
        assertTrue(AppDriver.settleUntil { AppDriver.find(activity, "Вход или регистрация") == null })
    }

    @Test
    fun aNewUserRegistersSignsOutSignsInAgainAndDeletesTheAccount() {
        activity = startOnProfileTab()
        val email = "new.user@mail.ru"

        enterEmail(email) // unknown: the registration step
        passwordStep("СОЗДАТЬ АККАУНТ")
        AppDriver.type(activity, "password1")
        AppDriver.tap(activity, "СОЗДАТЬ АККАУНТ")
        shows(email)
        // Registration is confirmed on the server side by polling until the account exists.
        assertTrue(AppDriver.settleUntil { server.server.accounts.find(email) != null })

        // Taps the clickable that follows the text showing the e-mail; the next step taps Выйти.
        tapNext { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.any { t -> t.text == email } == true }
        AppDriver.tap(activity, "Выйти")
        AppDriver.tap(activity, "ВЫХОД")
        shows("Войти")
        AppDriver.settle(1_000) // the profile screen collects its actions again once it has composed

        enterEmail(email) // known now: the password step
        passwordStep("ЗАБЫЛИ ПАРОЛЬ?")
        AppDriver.type(activity, "password2")
        AppDriver.tap(activity, "ВОЙТИ")
        // The wrong password is refused with the server's message, and only then does the reset
        // flow start.
        shows("Неверный email или пароль")
        AppDriver.tap(activity, "ЗАБЫЛИ ПАРОЛЬ?")
        shows("Проверьте почту")
        // Exactly one reset request is expected, and it is for this e-mail.
        assertEquals(listOf(email), server.server.accounts.resetRequests)
        // Going back returns to the password step, where the correct password is then typed.
        activity.onBackPressed()
        AppDriver.settle(500)
        AppDriver.type(activity, "password1")
        AppDriver.tap(activity, "ВОЙТИ")
        shows(email)
        // Each entry in requests begins with the method and ends with the path.
        assertTrue(server.server.requests.any { it.startsWith("POST") && it.endsWith("/api/account/login") })

        tapNext { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.any { t -> t.text == email } == true }
        AppDriver.tap(activity, "Удалить аккаунт")
        // Taps the clickable after the text Отмена, ignoring case. The test then expects the
        // profile to show Войти again and the account to be gone from the server.
        tapNext { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text)?.any { t -> t.text.equals("Отмена", ignoreCase = true) } == true }
        shows("Войти")
        assertNull(server.server.accounts.find(email))
    }

    @Test
    fun anEmptyAndAMalformedEmailShowTheScreensOwnErrorAndKeepContinueOff() {
        activity = startOnProfileTab()
        AppDriver.tap(activity, "Войти")
        shows("Вход или регистрация")
        AppDriver.type(activity, "")
        AppDriver.tap(activity, "Электронная почта") // focus leaves the empty field
        shows("Некорректный e-mail")
        AppDriver.type(activity, "new.user@mail")
        AppDriver.tap(activity, "Электронная почта")
        shows("Некорректный e-mail")
        tapNext { it.config.getOrNull(SemanticsActions.SetText) != null }
        AppDriver.tap(activity, "ПРОДОЛЖИТЬ")
        AppDriver.settle(1_000)
        assertTrue("${server.server.requests}", server.server.requests.none { "check_email" in it })
        shows("Вход или регистрация")
    }

    /** A session stored before the start whose token has expired: the start refreshes it, or keeps it when refused. */
    private fun storedSession(refresh: String): Pair<UserTokenDataStorage, String> {
        // Same token shape as in the other tests; exp 1000 is long past, so the stored token
        // counts as expired.
        val expired = listOf("""{"alg":"HS256"}""", """{"exp":1000}""", "sig")
            .joinToString(".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
        // Koin must already be running at this point. The storages are written before the activity
        // starts, so the app's start reads this session.
        val koin = GlobalContext.get()
        val tokens = koin.get<UserTokenDataStorage>()
        runBlocking {
            tokens.setUserToken(expired)
            koin.get<UserRefreshTokenDataStorage>().setUserToken(refresh)
        }
        activity = startOnProfileTab()
        return tokens to expired
    }

    @Test
    fun anExpiredTokenIsRefreshedAtTheStart() {
        val user = server.server.accounts.register("old.user@mail.ru", "password1")!!
        // The second part of the pair returned by issue is stored as the refresh token.
        val (tokens, expired) = storedSession(server.server.accounts.issue(user).second)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, settling the app each time, until the stored token differs from
        // the expired one.
        while (runBlocking { tokens.getUserToken() } == expired && System.currentTimeMillis() < deadline) AppDriver.settle(100)
        // The new token must map back to the same account on the server, not merely be different.
        assertEquals(user, server.server.accounts.byToken(runBlocking { tokens.getUserToken() }))
    }

    @Test
    fun aRefusedRefreshKeepsTheStoredPair() {
        val (tokens, expired) = storedSession("unknown-refresh")
        // Waiting for the profile screen and then settling for 2 s gives the start time to attempt
        // the refresh before anything is asserted.
        assertTrue(AppDriver.waitFor(activity, "Профиль"))
        AppDriver.settle(2_000)
        assertTrue(server.server.requests.any { it.endsWith("/api/account/refresh") })
        // A refused refresh leaves the expired token in storage unchanged.
        assertEquals(expired, runBlocking { tokens.getUserToken() })
    }
}
