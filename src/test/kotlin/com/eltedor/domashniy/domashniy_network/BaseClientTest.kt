/*
 * Checks the OkHttp client built by provideBaseClient from the outside. A Retrofit
 * AuthorizationApi is pointed at a MockWebServer, so each recorded request shows which headers the
 * client added, and each failure shows how the client reports it. The client reads tokens through
 * the same DataStorage-backed storage the test writes to, so setting a token between two calls
 * changes what the second request carries. The connectivity check reads the Robolectric
 * ConnectivityManager, and its shadow lets a test report no active network. Responses must be
 * enqueued before each call, because MockWebServer answers strictly in queue order.
 */
package com.eltedor.domashniy.domashniy_network

import android.app.Application
import android.net.ConnectivityManager
import com.eltedor.domashniy.auth_service.impl.AuthorizationServiceImpl
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideBaseClient
import com.eltedor.domashniy.domashniy_network.di.provideCache
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy.domashniy_network.network.NetworkConnectionServiceImpl
import com.eltedor.domashniy.feature.authorization.data.api.AuthorizationApi
import com.eltedor.domashniy.utils.exceptions.AppException
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseClientTest {

    private val server = MockWebServer()
    private val context = RuntimeEnvironment.getApplication()
    private val storage = DataStorage(context)
    private val tokens = UserTokenDataStorage(storage)
    /**
     * The !! fails construction if the service is missing. offlineRequestIsNotSent changes this
     * same instance through its shadow after the client is built, so that test relies on the
     * connectivity check seeing the change at request time.
     */
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    private val client = provideBaseClient(
        cache = provideCache(context),
        context = context,
        networkConnectionService = NetworkConnectionServiceImpl(connectivity, context),
        authorizationService = AuthorizationServiceImpl(tokens, UserRefreshTokenDataStorage(storage)),
    )
    private val api: AuthorizationApi = provideApi(
        Retrofit.Builder().baseUrl(server.url("/")).client(client)
            .addConverterFactory(provideConverterFactory()).build()
    )

    @After
    fun stop() = server.shutdown()

    @Test
    fun appHeadersOnEveryRequestAndBearerTokenOnlyWhenSignedIn() = runBlocking {
        // Two identical success bodies are queued, one for each checkEmail call. Calling
        // takeRequest right after each call pairs each recorded request with the call that sent
        // it.
        repeat(2) { server.enqueue(MockResponse().setBody("""{"status":"success"}""")) }

        api.checkEmail("a@b.ru")
        val anonymous = server.takeRequest()
        // This writes through the same storage the client's authorization service reads, so only
        // the second request is expected to carry Bearer jwt.
        tokens.setUserToken("jwt")
        api.checkEmail("a@b.ru")
        val signedIn = server.takeRequest()

        assertNull(anonymous.getHeader("Authorization"))
        assertEquals("Bearer jwt", signedIn.getHeader("Authorization"))
        // The app headers are asserted on the anonymous request, which shows they are added even
        // when no token is stored.
        assertEquals("mobile", anonymous.getHeader("app-type"))
        assertEquals("android", anonymous.getHeader("app-details"))
        assertEquals("application/json; charset=utf-8", anonymous.getHeader("Content-Type"))
        assertEquals("6.4.0", anonymous.getHeader("X-App-Version"))
        assertEquals("213", anonymous.getHeader("X-Version-Build"))
        assertEquals("Mobile", anonymous.getHeader("X-Device-Type"))
        // Only the prefix of X-OS is fixed here; the rest of the value is not checked.
        assertTrue(anonymous.getHeader("X-OS")!!.startsWith("android|Android|"))
    }

    @Test
    fun httpErrorsKeepTheirCodeAndUnreachableServerIsNetworkException() = runBlocking {
        // A 401 reaches the caller as Retrofit's HttpException with its status code intact, not as
        // an app exception.
        server.enqueue(MockResponse().setResponseCode(401).setBody("{}"))
        val error = runCatching { api.checkEmail("a@b.ru") }.exceptionOrNull()
        assertEquals(401, (error as HttpException).code())

        // With the server shut down the connection fails, and the client surfaces that as the
        // AppException.NetworkException object, compared here by equality.
        server.shutdown()
        assertEquals(AppException.NetworkException, runCatching { api.checkEmail("a@b.ru") }.exceptionOrNull())
    }

    @Test
    fun offlineRequestIsNotSent() = runBlocking {
        // With no active network, the client's connectivity check fails before anything is sent,
        // so the server's requestCount stays 0.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        assertEquals(AppException.NetworkException, runCatching { api.checkEmail("a@b.ru") }.exceptionOrNull())
        assertEquals(0, server.requestCount)
    }
}
