package ru.lorveren.domashniy.profile

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.eltedor.domashniy.data.repository.coin.CoinRepository
import com.eltedor.domashniy.domashniy_data_storage.UserEmailDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.FromStartRule
import com.eltedor.domashniy.start.startOnProfileTab
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCase

/** The profile module (job 15) run from the app's start: the profile tab, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfileFromStartTest {
    @get:Rule
    val server = FromStartRule()

    private lateinit var activity: Activity
    private val email = "viewer@mail.ru"

    private fun shows(label: String) = assertTrue(
        "\"$label\" shows; labels: ${AppDriver.labels(activity)}",
        AppDriver.waitFor(activity, label),
    )

    private fun back() {
        activity.onBackPressed()
        AppDriver.settle(1_500) // the profile screen collects its actions again once it has composed
    }

    /** A user signed in on this install before the start (the app's own stores hold the session). */
    private fun signedIn(): standin.server.User {
        val user = server.server.accounts.register(email, "password1")!!
        val (token, refresh) = server.server.accounts.issue(user)
        val koin = GlobalContext.get()
        runBlocking {
            koin.get<UserTokenDataStorage>().setUserToken(token)
            koin.get<UserRefreshTokenDataStorage>().setUserToken(refresh)
            koin.get<UserEmailDataStorage>().saveEmail(email)
            // Earlier on this install the user favourited a film and a view of it earned contest coins.
            koin.get<FavoriteUseCase>().addFavorite("102").getOrThrow()
            koin.get<CoinRepository>().registerView("102")
        }
        return user
    }

    @Test
    fun aSignedInUserManagesTheSubscriptionAndOpensTheContestFavouritesAndStoriesSettings() {
        val user = signedIn()
        // Set by the test alone: an active subscription (no payment reaches the stand-in).
        user.billing += JsonParser.parseString(
            """{"id":7,"type":"billing","attributes":{"autoRenewing":true,"isActive":true,"enabled":true,
              "expiryTime":"2027-01-31T00:00:00+03:00","paymentMethodPrice":{"amount":299}}}""",
        ).asJsonObject
        activity = startOnProfileTab()
        shows(email)

        AppDriver.tap(activity, "Подписка активна")
        shows("299")
        AppDriver.tap(activity, "АВТОПРОДЛЕНИЕ")
        AppDriver.tap(activity, "ОТКЛЮЧИТЬ")
        shows("ВКЛЮЧИТЬ АВТОПРОДЛЕНИЕ")
        assertEquals(false, user.billing.single()["attributes"].asJsonObject["autoRenewing"].asBoolean)
        back()

        AppDriver.tap(activity, "Акция идёт")
        shows("Анна К.") // the server's leaderboard
        shows("Сегодня") // the balance history: today's view
        shows("+ 10")
        back()

        AppDriver.tap(activity, "Избранное")
        shows("Последний рейс")
        back()
        for ((entry, shown) in listOf("Мне понравилось" to "Понравилось", "История просмотров" to "Здесь появятся проекты", "Язык субтитров" to "Выключить")) {
            AppDriver.tap(activity, entry)
            shows(shown)
            back()
        }
    }

    @Test
    fun editProfilesChangePasswordSendsTheResetMailToTheSignedInAddress() {
        signedIn()
        activity = startOnProfileTab()
        shows(email)
        AppDriver.settle(1_500) // the profile screen collects its actions once it has loaded
        // The edit button follows the e-mail on the profile card.
        val nodes = AppDriver.semanticsNodes(activity)
        nodes.drop(nodes.indexOfFirst { AppDriver.label(it) == email } + 1)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        shows("Сменить пароль")
        AppDriver.tap(activity, "Сменить пароль")
        shows("Мы отправили письмо для смены пароля")
        assertEquals(listOf(email), server.server.accounts.resetRequests)
    }

    @Test
    fun aGuestsSubscriptionCardOpensTheDetailsAndTheirPaymentPage() {
        activity = startOnProfileTab()
        AppDriver.tap(activity, "Подписка")
        AppDriver.tap(activity, "ПЕРЕЙТИ НА САЙТ")
        shows("Оформление подписки")
    }
}
