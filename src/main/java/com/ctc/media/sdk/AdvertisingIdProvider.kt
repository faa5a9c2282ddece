package com.ctc.media.sdk

/**
 * The device's advertising id and the name of the service that issued it, as the ad server's
 * query parameter names it (for example google_aid).
 */
interface AdvertisingIdProvider {
    fun getServiceName(): String

    suspend fun getAdvertisingId(): String?
}
