// Stand-in for the AppMetrica push SDK's Firebase provider (io.appmetrica.analytics:push-provider-firebase),
// which the registry does not serve.
package io.appmetrica.analytics.push.provider.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import io.appmetrica.analytics.push.AppMetricaPush
import io.appmetrica.analytics.push.PushServiceControllerProvider

class FirebasePushServiceControllerProvider(val context: Context) : PushServiceControllerProvider

class AppMetricaMessagingService {
    /**
     * This stub only stores the token in AppMetricaPush.token, where the real AppMetrica SDK hands
     * the token on to AppMetrica so that pushes can reach the device.
     */
    fun processToken(context: Context, token: String) {
        AppMetricaPush.token = token
    }

    /** Shows the message as a notification on the AppMetrica channel, customised as registered. */
    fun processPush(context: Context, message: RemoteMessage) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
        )
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(message.data["title"])
            .setContentText(message.data["message"])
            .setAutoCancel(true)
        AppMetricaPush.getNotificationCustomizersHolder().customize(builder, message.data)
        manager.notify(message.messageId.hashCode(), builder.build())
    }

    private companion object {
        const val CHANNEL_ID = "appmetrica_push"
    }
}
