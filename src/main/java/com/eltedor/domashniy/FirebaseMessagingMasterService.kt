/*
 * Acts as the single Firebase messaging entry point and passes push traffic on to two SDKs. Every
 * new token goes to both AppMetrica and Mindbox. Each incoming message goes to exactly one of
 * them: Mindbox handles the messages it recognises as its own, and AppMetrica processes all the
 * others.
 */
package com.eltedor.domashniy

import cloud.mindbox.mindbox_firebase.MindboxFirebase
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.pushes.MindboxPushService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.eltedor.domashniy.presentation.activities.MainActivity
import io.appmetrica.analytics.push.provider.firebase.AppMetricaMessagingService

class FirebaseMessagingMasterService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val appMetricaMessagingService = AppMetricaMessagingService()
        appMetricaMessagingService.processToken(this, token)
        // The cast passes MindboxFirebase as the MindboxPushService type that updatePushToken
        // takes.
        Mindbox.updatePushToken(applicationContext, token, MindboxFirebase as MindboxPushService)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        if (MindboxFirebase.isMindboxPush(message)) {
            handleMindboxPush(message)
        } else {
            val appMetricaMessagingService = AppMetricaMessagingService()
            appMetricaMessagingService.processPush(this, message)
        }
    }

    /**
     * Mindbox builds and shows the notification itself, using the named channel and the app logo.
     * A tap opens MainActivity, and links matching the mapped prefix also route to MainActivity.
     */
    private fun handleMindboxPush(message: RemoteMessage) {
        Mindbox.handleRemoteMessage(
            applicationContext,
            message,
            "mindbox_channel",
            "Уведомления",
            R.drawable.logo_domashniy,
            MainActivity::class.java,
            "",
            mapOf("https://mindbox.ru/" to MainActivity::class.java)
        )
    }
}
