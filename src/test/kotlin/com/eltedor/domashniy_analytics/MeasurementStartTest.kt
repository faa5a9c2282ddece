package com.eltedor.domashniy_analytics

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.AppStart
import com.eltedor.domashniy.start.FromStartRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Job 24 from the start: analytics events through AnalyticService to AppMetrica; turms and the media tag. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MeasurementStartTest {
    @get:Rule
    val server = FromStartRule()

    @Test
    fun tabTapEventReachesAppMetrica() {
        val activity = AppStart.launch().get()
        AppDriver.settle(3_000)
        AppDriver.tap(activity, "@383:423") // closes the onboarding slides
        AppDriver.tap(activity, "ТВ")

        // AppMetrica (the library, activated by App with its logs on) tells each event it receives.
        val received = AppDriver.settleUntil(5_000) {
            ShadowLog.getLogsForTag("AppMetrica").any { "Event received: tv. With value: {block=menu" in it.msg }
        }
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").joinToString("\n") { it.msg }, received)
    }

    @Test
    fun turmsConfigFromRemoteSettingsActivatesTheMediaTagWhoseEventsReachTheServer() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)

        AppStart.launch()
        val sent = AppDriver.settleUntil(20_000) { server.server.sinks.mediatagEvents.isNotEmpty() }

        val requests = server.server.requests
        assertTrue(requests.toString(), requests.any { it.endsWith("/riddler/ANDROID/setting/turms_configuration") })
        assertTrue(requests.toString(), requests.any { it.startsWith("GET turms.tv.example/dorrara/counter/app/watching?service_group_id=5") })
        assertTrue(requests.toString(), sent)
        // The media tag was activated with the counter's configuration (cid, tms, uidc) that the server gave.
        val event = server.server.sinks.mediatagEvents.first()
        assertTrue(event, event.contains("cid=domashniy&tms=standin&uidc=1&uid="))
    }
}
