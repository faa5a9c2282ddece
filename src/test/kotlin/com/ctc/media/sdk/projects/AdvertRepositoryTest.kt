/*
 * Checks the advert repository with in-memory fakes for its data source, session, settings and
 * device info, so no network is used. The fake data source records every signature it is sent, and
 * the session fake supplies the token that signatures are built from. The first test recomputes
 * the expected signature itself: an MD5 of the end of the current 600-second window followed by
 * the token. The second test reads back the advert URL and checks which query parameters it ends
 * up with.
 */
package com.ctc.media.sdk.projects

import android.app.Application
import android.net.Uri
import com.ctc.media.sdk.appsettings.AdvertService
import com.ctc.media.sdk.appsettings.AppSettingsProvider
import com.ctc.media.sdk.appsettings.DeviceInfo
import com.ctc.media.sdk.appsettings.DeviceInfoProvider
import com.ctc.media.sdk.models.NetworkModelDto
import com.ctc.media.sdk.projects.datasources.AdvertDataSource
import com.ctc.media.sdk.projects.models.dto.AdvertConfigAttributesDto
import com.ctc.media.sdk.projects.models.dto.AdvertConfigDto
import com.ctc.media.sdk.projects.models.dto.AdvertCounterDto
import com.ctc.media.sdk.projects.models.dto.AdvertParametersDto
import com.ctc.media.sdk.projects.models.dto.EventWatchedAttributesDto
import com.ctc.media.sdk.projects.models.dto.EventWatchedDto
import com.ctc.media.sdk.projects.repositories.AdvertRepositoryImpl
import com.ctc.media.sdk.session.SdkSession
import com.ctc.media.sdk.session.SdkSessionDelegate
import com.ctc.media.sdk.session.SdkSessionType
import com.ctc.media.sdk.session.SessionService
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvertRepositoryTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and single()
     * proves exactly one event was sent.
     */
    private val signatures = mutableListOf<String?>()
    private val repository = AdvertRepositoryImpl(
        advertService = object : AdvertDataSource {
            override suspend fun sendAdvertWatchedEvent(signature: String?): NetworkModelDto<EventWatchedDto> {
                signatures += signature
                return NetworkModelDto(EventWatchedDto(EventWatchedAttributesDto(amount = 5)))
            }
            override suspend fun getViewedAdvertCounter() = NetworkModelDto(AdvertCounterDto(2))
            // The URL already carries puid=1 while the provider map offers puid=9; the second test
            // expects the URL's own value to remain.
            override suspend fun getAdvertConfig() = NetworkModelDto(
                AdvertConfigDto(
                    attributes = AdvertConfigAttributesDto(
                        url = "https://ads.example/vast?puid=1",
                        parameters = AdvertParametersDto(mapOf("puid" to "9", "lang" to "ru"), mapOf("p2" to "x")),
                    )
                )
            )
        },
        tokenStorage = object : SessionService {
            override val session: SdkSession? = null
            override var delegate: SdkSessionDelegate? = null
            // Only the access token "token" matters to the tests: it is the suffix of the signed
            // text.
            override suspend fun getSession() = SdkSession(SdkSessionType.GuestUser("g"), "token", "refresh")
            override suspend fun restoreSession(session: String) {}
        },
        appSettingsRepository = object : AppSettingsProvider {
            override suspend fun getMinuteLimit() = 10
            override suspend fun getAdvertLimit() = 3
        },
        deviceInfoProvider = object : DeviceInfoProvider {
            // The service name becomes the query key and the id its value, giving google_aid=ad-id
            // in the URL.
            override suspend fun getDeviceInfo() = DeviceInfo(AdvertService("google_aid"), "ad-id")
        },
    )

    /**
     * Lower-case hex, two digits per byte, so a 16-byte digest gives 32 characters.
     */
    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun watchedAdvertIsSignedWithTheEndOfItsTimeWindowAndTheToken() = runBlocking {
        // 600 seconds is ten minutes, the same number the settings fake returns as its minute
        // limit.
        val window = 600L
        // Times are read on both sides of the call, so a window boundary crossed during it still
        // leaves a matching candidate.
        val before = System.currentTimeMillis() / 1000
        val event = repository.sendAdvertWatchedEvent()
        val after = System.currentTimeMillis() / 1000

        // Rounds up to a multiple of the window: at 1000 s, (1000 + 599) / 600 * 600 = 1200; at
        // exactly 1200 it stays 1200.
        val expected = listOf(before, after).map { md5("${(it + window - 1) / window * window}token") }
        // The fake answers with amount 5, which the repository passes on as the event's count.
        assertEquals(5, event.count)
        assertTrue(signatures.single() in expected)
    }

    @Test
    fun advertUrlKeepsItsOwnParametersAndAddsProviderAndDeviceOnes() = runBlocking {
        val url = Uri.parse(repository.getAdvertisementConfig().advertUrl)

        // puid comes out as 1, not the provider's 9; lang and p2 come from the two parameter maps.
        assertEquals("1", url.getQueryParameter("puid"))
        assertEquals("ru", url.getQueryParameter("lang"))
        assertEquals("x", url.getQueryParameter("p2"))
        assertEquals("ad-id", url.getQueryParameter("google_aid"))
    }
}
