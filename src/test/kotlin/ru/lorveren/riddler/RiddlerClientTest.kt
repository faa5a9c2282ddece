/*
 * Tests RiddlerClient against MockWebServer. answer enqueues a JSON envelope whose value is a
 * string and whose valueType tells the client how to convert that string. The server serves
 * responses in the order they were enqueued, so each client call receives the next one.
 */
package ru.lorveren.riddler

import android.app.Application
import com.eltedor.domashniy.riddler.domain.models.AppReviewSettings
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.lorveren.riddler.domain.model.Result
import ru.lorveren.riddler.presentation.RiddlerClient

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RiddlerClientTest {

    /**
     * The server starts in its initializer, so its URL is known when the client is built; tearDown
     * shuts it down after each test.
     */
    private val server = MockWebServer().apply { start() }
    private val client = RiddlerClient.Builder(server.url("/riddler").toString(), "ANDROID").build()

    @After
    fun tearDown() = server.shutdown()

    private fun answer(value: String, valueType: String) = server.enqueue(
        MockResponse().setBody(
            """{"data":{"platform":"ANDROID","name":"k","value":${Gson().toJson(value)},"valueType":"$valueType","description":""}}"""
        )
    )

    @Test
    fun serverValueTypePicksTheConversion() = runBlocking {
        answer("beholder.example", "STRING")
        answer("42", "NUMBER")
        answer("true", "BOOL")
        answer("""{"popup_enabled":false,"minimum_app_version":"6.4.0","last_popup_reset":5}""", "JSON")

        assertEquals(Result.Success("beholder.example"), client.getSettingByKey("beholder_hostname", String::class.java))
        // The path is the base path, then the platform, then /setting/, then the key.
        assertEquals("/riddler/ANDROID/setting/beholder_hostname", server.takeRequest().path)
        // "42" with NUMBER becomes 42L, and "true" with BOOL becomes true.
        assertEquals(Result.Success(42L), client.getSettingByKey("n", Long::class.java))
        assertEquals(Result.Success(true), client.getSettingByKey("b", Boolean::class.java))
        // A JSON value is parsed into the requested class, here with popup_enabled false,
        // minimum_app_version "6.4.0" and last_popup_reset 5.
        assertEquals(
            Result.Success(AppReviewSettings(false, "6.4.0", 5L)),
            client.getSettingByKey("rate_popup_settings", AppReviewSettings::class.java)
        )
    }

    @Test
    fun badValuesGiveNullOrFailure() = runBlocking {
        answer("many", "NUMBER")
        answer("True", "BOOL")
        answer("{broken", "JSON")
        answer("x", "DATE")
        server.enqueue(MockResponse().setBody("not json"))

        // An unparseable NUMBER and a BOOL written "True" give a success holding null, not a
        // failure.
        assertEquals(Result.Success(null), client.getSettingByKey("n", Long::class.java))
        assertEquals(Result.Success(null), client.getSettingByKey("b", Boolean::class.java))
        // Broken JSON, the unhandled type DATE and a body that is not JSON at all each give a
        // Failure.
        assertTrue(client.getSettingByKey("j", AppReviewSettings::class.java) is Result.Failure)
        assertTrue(client.getSettingByKey("d", String::class.java) is Result.Failure)
        assertTrue(client.getSettings() is Result.Failure)
    }
}
