package com.ctc.media.sdk.appsettings

/**
 * The advertising service of the device and the id it gave; advertId is null when none is known.
 */
data class DeviceInfo(
    val service: AdvertService,
    val advertId: String?,
)

data class AdvertService(
    val serviceName: String,
)

interface DeviceInfoProvider {
    suspend fun getDeviceInfo(): DeviceInfo
}
