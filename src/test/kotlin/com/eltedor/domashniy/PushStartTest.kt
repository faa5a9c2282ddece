/*
 * Launches the app with a signed-in user and checks push handling from start to finish. Tokens
 * from FromStartRule's server go into the Koin-held token storages before AppStart.launch, so the
 * start-up event can carry the user's id. The test then looks up the service that the manifest
 * registers for the Firebase messaging event and builds it through Robolectric. It feeds that
 * service a new-token intent and two messages, then reads the shadowed NotificationManager. Order
 * matters: both tokens are stored before launch, and the service is built only after the start
 * event has been seen.
 */
package com.eltedor.domashniy

import android.app.NotificationManager
import android.content.Intent
import androidx.core.os.bundleOf
import cloud.mindbox.mobile_sdk.Mindbox
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.start.AppDriver
import com.eltedor.domashniy.start.AppStart
import com.eltedor.domashniy.start.FromStartRule
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.appmetrica.analytics.push.AppMetricaPush
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 23 from the start: the messaging service's token and message routing; Mindbox event tracking. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PushStartTest {
    @get:Rule
    val server = FromStartRule()

    @Test
    fun tokenGoesToBothSdksMindboxPushesToMindboxOthersToAppMetrica() {
        val app = RuntimeEnvironment.getApplication()
        val user = server.server.accounts.register("push@example.com", "secret1")!!
        val (token, refresh) = server.server.accounts.issue(user)
        // The storages are written inside runBlocking so both tokens are in place before
        // AppStart.launch runs.
        runBlocking {
            GlobalContext.get().get<UserTokenDataStorage>().setUserToken(token)
            GlobalContext.get().get<UserRefreshTokenDataStorage>().setUserToken(refresh)
        }
        AppStart.launch()
        // A signed-in user's app start is tracked in Mindbox under the user's id.
        assertTrue(AppDriver.settleUntil(10_000) {
            // Polls Mindbox.operations for up to 10 000 ms. The user's id must appear in the
            // string form of the body, so a start tracked without the id fails this check.
            Mindbox.operations.any { it.systemName == "OpenAppDomashniy" && it.body.toString().contains(user.id.toString()) }
        })

        // FCM reaches the service that the manifest registers for its messaging event.
        val name = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0,
        ).single().serviceInfo.name
        // The name is only known at run time, so the cast to Class<FirebaseMessagingService> is
        // unchecked. create() runs the service's onCreate before any intent is handled.
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(name) as Class<FirebaseMessagingService>).create().get()

        // The NEW_TOKEN action goes through handleIntent, as FCM would deliver it. Adding the
        // prefix to the issued token gives one value that both SDKs must report back unchanged.
        service.handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-$token"))
        assertEquals("fcm-token-$token", AppMetricaPush.token)
        assertEquals("fcm-token-$token", Mindbox.pushToken)

        // The first message carries uniqueKey and the second only google.message_id. The set check
        // below expects one of them on the Mindbox channel and the other on the AppMetrica
        // channel.
        service.onMessageReceived(RemoteMessage(bundleOf("uniqueKey" to "mb-1", "title" to "Новый сезон", "clickUrl" to "https://mindbox.ru/p")))
        service.onMessageReceived(RemoteMessage(bundleOf("google.message_id" to "fcm-2", "title" to "Эфир")))

        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Comparing sets requires exactly these two channels, in any order, with no third.
        assertEquals(setOf("mindbox_channel", "appmetrica_push"), shown.map { it.channelId }.toSet())
        // AppMetrica's pushes take the small icon that App's push setup gave them.
        assertEquals(R.drawable.logo_domashniy, shown.single { it.channelId == "appmetrica_push" }.smallIcon.resId)
    }
}
