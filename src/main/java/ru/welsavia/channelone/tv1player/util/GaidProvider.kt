package ru.welsavia.channelone.tv1player.util

import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.concurrent.Executors
import ru.welsavia.channelone.tv1player.ValvoroSDK

/**
 * The Google advertising id, read once off the main thread and then kept. Null while unknown,
 * when the user limited ad tracking, or when Play services are not there.
 */
object GaidProvider {

    @Volatile
    private var gaid: String? = null

    @Volatile
    private var requested = false

    fun getGaid(): String? {
        gaid?.let { return it }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!requested) {
                requested = true
                Executors.newSingleThreadExecutor().execute { fetch() }
            }
        } else {
            fetch()
        }
        return gaid
    }

    private fun fetch() {
        val context = ValvoroSDK.instance ?: return
        gaid = try {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
                .takeIf { !it.isLimitAdTrackingEnabled }
                ?.id
        } catch (e: Exception) {
            Loggi.w("GaidProvider", "No advertising id: ${e.message}")
            null
        }
    }
}
