/*
 * Runs the authorization stack, from use cases through AuthorizationRepositoryImpl and its data
 * sources and mappers, against a MockWebServer whose dispatcher answers by exact request path.
 * Tests fill the bodies map with JSON per path before calling, and any path without an entry gets
 * a 404. A wrong path therefore shows up as an error result rather than a hang. Every request is
 * recorded, so tests can check what was sent and how many times. Tokens live in storages over one
 * DataStorage, shared by the repository and by UserStateDataImpl, so a write through one is read
 * back by the other.
 */
package com.eltedor.domashniy.feature.authorization

import android.app.Application
import com.eltedor.domashniy.data.api.contests.ContestsApi
import com.eltedor.domashniy.data.dataSourceImpl.ContestIncomesDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestLeaderBoardDataSource
import com.eltedor.domashniy.data.dataSourceImpl.ContestStatusDataSource
import com.eltedor.domashniy.data.dto.StatusResponse
import com.eltedor.domashniy.data.repository.contest.ContestRepositoryImpl
import com.eltedor.domashniy.domashniy_data_storage.StoriesSessionDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserEmailDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.impl.BeholderUrlDataStorageImpl
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy.feature.authorization.data.api.AuthorizationApi
import com.eltedor.domashniy.feature.authorization.data.dataSource.AccountDataSourceImpl
import com.eltedor.domashniy.feature.authorization.data.dataSource.AuthorizationDataSourceImpl
import com.eltedor.domashniy.feature.authorization.data.dataSource.PasswordDataSourceImpl
import com.eltedor.domashniy.feature.authorization.data.dataSource.RegistrationDataSourceImpl
import com.eltedor.domashniy.feature.authorization.data.mappers.CheckTokenMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.DeleteMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.LoginMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.OauthMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.RefreshTokenMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.RegisterMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.UserMapper
import com.eltedor.domashniy.feature.authorization.data.repository.AuthorizationRepositoryImpl
import com.eltedor.domashniy.feature.authorization.domain.UserStateData.AuthState
import com.eltedor.domashniy.feature.authorization.domain.UserStateDataImpl
import com.eltedor.domashniy.feature.authorization.domain.models.LoginData
import com.eltedor.domashniy.feature.authorization.domain.state.CheckEmailStatus
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.CheckEmailUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.LoginUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.LogoutUseCaseImpl
import com.eltedor.domashniy.feature.authorization.domain.useCaseImpl.RefreshTokenUseCaseImpl
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthorizationTest {

    /**
     * A concurrent list, because the dispatcher appends on MockWebServer's threads while the test
     * reads on its own thread.
     */
    private val requests = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * Keys are the full request path including the encoded query string, as RecordedRequest.path
     * reports it.
     */
    private val bodies = mutableMapOf<String, String>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // The elvis return ends dispatch with a 404 for any path that has no body set.
                val body = bodies[request.path] ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody(body)
            }
        }
    }
    /**
     * A plain OkHttpClient with no app interceptors. Any Authorization header recorded in these
     * tests is therefore set by the API call itself.
     */
    private val retrofit = Retrofit.Builder().baseUrl(server.url("/")).client(OkHttpClient())
        .addConverterFactory(provideConverterFactory()).build()
    private val api: AuthorizationApi = provideApi(retrofit)

    private val storage = DataStorage(RuntimeEnvironment.getApplication())
    private val tokens = UserTokenDataStorage(storage)
    private val refreshTokens = UserRefreshTokenDataStorage(storage)
    private val repository = AuthorizationRepositoryImpl(
        RegistrationDataSourceImpl(api), AuthorizationDataSourceImpl(api), PasswordDataSourceImpl(api),
        AccountDataSourceImpl(api), RegisterMapper(UserMapper()), LoginMapper(), OauthMapper(),
        CheckTokenMapper(), DeleteMapper(), RefreshTokenMapper(), tokens, refreshTokens,
    )

    /**
     * Called only after a test has stored its tokens, so the new UserStateDataImpl starts from
     * that stored state. Its contest repository uses the same server, which answers 404 to any
     * contest path because no body is ever set for one.
     */
    private fun userState(): UserStateDataImpl {
        val contests: ContestsApi = provideApi(retrofit)
        return UserStateDataImpl(
            tokens, refreshTokens, UserEmailDataStorage(storage), RefreshTokenUseCaseImpl(repository),
            ContestRepositoryImpl(
                ContestStatusDataSource(contests), ContestLeaderBoardDataSource(contests),
                ContestIncomesDataSource(contests),
            ),
            StoriesSessionDataStorage(storage), UserIdDataStorage(storage), BeholderUrlDataStorageImpl(storage),
        )
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun checkEmailTellsAnExistingUserFromANewOne() = runBlocking {
        bodies["/api/account/check_email?email=old%40mail.ru"] = """{"status":"success"}"""
        bodies["/api/account/check_email?email=new%40mail.ru"] = """{"status":"error","message":"not found"}"""
        val checkEmail = CheckEmailUseCaseImpl(repository)

        // A success body maps to SUCCESS. An error body maps to ERROR, with the server's message
        // passed through unchanged.
        assertEquals(CheckEmailStatus.SUCCESS, checkEmail("old@mail.ru").status)
        val newUser = checkEmail("new@mail.ru")
        assertEquals(CheckEmailStatus.ERROR, newUser.status)
        assertEquals("not found", newUser.message)
    }

    @Test
    fun loginGivesTheTokensOrTheServerMessage() = runBlocking {
        bodies["/api/account/login"] =
            """{"status":"success","data":{"user_id":7,"auth_token":"jwt","auth_refresh_token":"refresh"}}"""
        val login = LoginUseCaseImpl(repository)

        val success = login("a@mail.ru", "password1")
        // The recorded body is read back after the call. The expected JSON holds exactly the email
        // and the password, in that order.
        assertEquals("""{"email":"a@mail.ru","password":"password1"}""", requests.last().body.readUtf8())
        assertEquals(StatusResponse.Success, success.status)
        assertEquals(LoginData(userId = 7, authToken = "jwt", authRefreshToken = "refresh"), success.data)

        // Replacing the map entry changes the next answer for the same path without recreating the
        // server.
        bodies["/api/account/login"] = """{"status":"error","message":"wrong password"}"""
        val failure = login("a@mail.ru", "password2")
        assertEquals(StatusResponse.Error, failure.status)
        // On error, data is null and only the message carries the server's reason.
        assertNull(failure.data)
        assertEquals("wrong password", failure.message)
    }

    @Test
    fun anExpiredTokenIsRefreshedAndStoredAndAFreshOneIsKept() = runBlocking {
        // An exp of 1000 seconds after the epoch is long past, so this token counts as expired.
        // The fresh token's exp is the current time in seconds plus 3600, one hour ahead.
        val expired = jwt(expiresAt = 1_000)
        val fresh = jwt(expiresAt = System.currentTimeMillis() / 1000 + 3600)
        bodies["/api/account/refresh"] =
            """{"status":"success","data":{"auth_token":"$fresh","auth_refresh_token":"refresh2"}}"""
        tokens.setUserToken(expired)
        refreshTokens.setUserToken("refresh1")
        val userState = userState()

        // The first call finds the expired token, refreshes it and stores the fresh one. The
        // second call then sees an unexpired token, which is why exactly one refresh request is
        // expected.
        userState.expireToken()
        userState.expireToken()

        val refreshes = requests.filter { it.path == "/api/account/refresh" }
        assertEquals(1, refreshes.size)
        // The refresh request sends the expired access token as a bearer token and the refresh
        // token in the Auth-Refresh header.
        assertEquals("Bearer $expired", refreshes[0].getHeader("Authorization"))
        assertEquals("Bearer refresh1", refreshes[0].getHeader("Auth-Refresh"))
        // Both stored values are replaced from the response: the fresh access token and refresh2.
        assertEquals(fresh, tokens.getUserToken())
        assertEquals("refresh2", refreshTokens.getUserToken())
    }

    @Test
    fun logoutClearsTheUserData() = runBlocking {
        bodies["/api/account/logout"] = """{"status":"success"}"""
        tokens.setUserToken("jwt")
        refreshTokens.setUserToken("refresh")
        val userState = userState()
        // authState starts as Default. Waiting for the first other value lets UserStateDataImpl
        // finish reading the stored token, so the Authorized starting point is confirmed before
        // logout.
        assertEquals(AuthState.Authorized, userState.authState.first { it != AuthState.Default })

        // The server logout call and clearUserData are separate steps. The assertions that follow
        // check the state after both have run.
        assertEquals(StatusResponse.Success, LogoutUseCaseImpl(repository)().status)
        userState.clearUserData()

        assertFalse(userState.isAuth())
        assertNull(tokens.getUserToken())
        assertNull(refreshTokens.getUserToken())
        assertTrue(requests.any { it.path == "/api/account/logout" })
    }

    /**
     * Builds a token with three parts: a header, a payload holding only exp, and a literal third
     * part. Each part is base64url-encoded without padding and the parts are joined with dots,
     * which is the shape code that reads exp from the payload expects.
     */
    private fun jwt(expiresAt: Long) = listOf("""{"alg":"HS256"}""", """{"exp":$expiresAt}""", "sig")
        .joinToString(".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
}
