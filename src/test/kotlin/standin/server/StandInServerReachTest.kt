/*
 * Checks, with a real OkHttp call over HTTPS, that the app host answers while StandInServerRule is
 * active. The version endpoint must return 200 and a fixed JSON version.
 */
package standin.server

import android.app.Application
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StandInServerReachTest {
    /**
     * As a JUnit rule, it runs around each test of this class.
     */
    @get:Rule
    val standIn = StandInServerRule()

    @Test
    fun appHostReachesTheStandInOverHttps() {
        // tv.example resolves through stubs/server/hosts and its certificate is trusted through the trust store.
        val request = Request.Builder().url("https://tv.example/api/app/version-mobile").build()
        // use closes the response and its body even when an assertion fails.
        OkHttpClient().newCall(request).execute().use { response ->
            assertEquals(200, response.code)
            // The body can be read only once, and string() consumes it whole.
            assertEquals("{\"version\":\"6.0.0\"}", response.body!!.string())
        }
    }
}
