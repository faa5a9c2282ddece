// Stand-in for the Mindbox SDK (cloud.mindbox:mobile-sdk), which the registry does not serve. No Mindbox
// server is reachable here: operations are kept in memory in the order they were sent, pushes are shown as
// local notifications that open the given activity with the push link.
package cloud.mindbox.mobile_sdk

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import cloud.mindbox.mobile_sdk.pushes.MindboxPushService
import com.google.firebase.messaging.RemoteMessage

object Mindbox {
    /** The extra a push's click intent carries its link in. */
    const val PUSH_URL_EXTRA = "mindbox_push_url"

    data class Operation(val systemName: String, val body: OperationBodyRequest)

    var configuration: MindboxConfiguration? = null
        private set
    var pushServices: List<MindboxPushService> = emptyList()
        private set
    var pushToken: String? = null
        private set
    var notificationsEnabled: Boolean? = null
        private set
    val operations: MutableList<Operation> = java.util.Collections.synchronizedList(mutableListOf())
    val clickedPushes: MutableList<Intent> = java.util.Collections.synchronizedList(mutableListOf())

    fun initPushServices(context: Context, pushServices: List<MindboxPushService>) {
        this.pushServices = pushServices
    }

    fun init(application: Application, configuration: MindboxConfiguration, pushServices: List<MindboxPushService>) {
        this.configuration = configuration
        this.pushServices = pushServices
    }

    fun executeAsyncOperation(context: Context, operationSystemName: String, operationBody: OperationBodyRequest) {
        operations += Operation(operationSystemName, operationBody)
    }

    fun updatePushToken(context: Context, token: String, pushService: MindboxPushService) {
        pushToken = token
    }

    fun updateNotificationPermissionStatus(context: Context) {
        notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /** Records a click on a Mindbox push; other intents are not pushes and are ignored. */
    fun onPushClicked(context: Context, intent: Intent) {
        if (intent.hasExtra(PUSH_URL_EXTRA)) clickedPushes += intent
    }

    fun getUrlFromPushIntent(intent: Intent?): String? = intent?.getStringExtra(PUSH_URL_EXTRA)

    /**
     * Shows [message] as a notification on [channelId]. Its click opens the activity that [activities]
     * maps the link's prefix to, else [defaultActivity], with the link in [PUSH_URL_EXTRA].
     */
    fun handleRemoteMessage(
        context: Context,
        message: RemoteMessage,
        channelId: String,
        channelName: String,
        pushSmallIcon: Int,
        defaultActivity: Class<out android.app.Activity>,
        channelDescription: String? = null,
        activities: Map<String, Class<out android.app.Activity>>? = null,
    ): Boolean {
        val data = message.data
        val url = data["clickUrl"]
        val activity = activities?.entries?.firstOrNull { url != null && url.startsWith(it.key) }?.value
            ?: defaultActivity
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = channelDescription }
        )
        val intent = Intent(context, activity).apply {
            if (url != null) putExtra(PUSH_URL_EXTRA, url)
        }
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(pushSmallIcon)
            .setContentTitle(data["title"])
            .setContentText(data["message"])
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )
            .build()
        manager.notify(data["uniqueKey"].hashCode(), notification)
        return true
    }
}
