package com.ctc.media.sdk

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Google advertising id, used when the host gives no provider of its own. Null when Google
 * Play services cannot give one or the user limited ad tracking.
 */
class DefaultAdvertIdProvider(private val context: Context) : AdvertisingIdProvider {

    override fun getServiceName(): String = "google_aid"

    override suspend fun getAdvertisingId(): String? = withContext(Dispatchers.IO) {
        runCatching { AdvertisingIdClient.getAdvertisingIdInfo(context) }
            .getOrNull()
            ?.takeUnless { it.isLimitAdTrackingEnabled }
            ?.id
    }
}
