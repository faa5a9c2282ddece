package com.ctc.media.sdk.appsettings

import com.ctc.media.sdk.AdvertisingIdProvider

/**
 * Reads the device's advertising service and id from the provider on each call.
 */
class DeviceInfoResolver(
    private val advertisingIdProvider: AdvertisingIdProvider,
) {
    suspend fun resolve(): DeviceInfo = DeviceInfo(
        service = AdvertService(serviceName = advertisingIdProvider.getServiceName()),
        advertId = advertisingIdProvider.getAdvertisingId(),
    )
}
