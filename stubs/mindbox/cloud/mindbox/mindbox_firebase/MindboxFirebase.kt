// Stand-in for the Mindbox Firebase provider (cloud.mindbox:mindbox-firebase), which the registry does not serve.
package cloud.mindbox.mindbox_firebase

import cloud.mindbox.mobile_sdk.pushes.MindboxPushService
import com.google.firebase.messaging.RemoteMessage

object MindboxFirebase : MindboxPushService {
    override val tag: String = "FCM"

    /** A Mindbox push carries the key Mindbox gives each of its messages. */
    fun isMindboxPush(remoteMessage: RemoteMessage): Boolean =
        remoteMessage.data.containsKey("uniqueKey")
}
