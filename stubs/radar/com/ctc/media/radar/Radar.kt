// Stand-in for the vendor advertising-id library com.ctc.media.radar, which is not in the tree or
// the registry. No store services are reachable here, so every id comes from the fallback policy.
package com.ctc.media.radar

import android.content.Context
import com.ctc.media.radar.core.api.policy.FallbackIdPolicy
import java.util.UUID

/**
 * The service an advertising id came from, by the ad server's query parameter name.
 */
enum class IdProvider(val queryParameterName: String) {
    SESSION("session_id"),
}

data class AdvertisementId(
    val id: String,
    val provider: IdProvider,
)

object Radar {
    @Volatile
    private var policy: FallbackIdPolicy? = null

    @Volatile
    private var sessionId: String? = null

    fun init(context: Context, fallbackIdPolicy: FallbackIdPolicy) {
        policy = fallbackIdPolicy
    }

    /**
     * With the SESSION policy the id is made once per process and kept until it ends.
     */
    @Synchronized
    fun getAdvertisementId(context: Context): AdvertisementId {
        checkNotNull(policy) { "Radar.init was not called" }
        val id = sessionId ?: UUID.randomUUID().toString().also { sessionId = it }
        return AdvertisementId(id, IdProvider.SESSION)
    }
}
