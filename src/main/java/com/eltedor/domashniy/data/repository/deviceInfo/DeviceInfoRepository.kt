/*
 * Declares the device and app identity values, such as advertising ID, optional hardware address
 * and device ID, plus a service-availability check.
 */
package com.eltedor.domashniy.data.repository.deviceInfo

interface DeviceInfoRepository {
    val deviceType: String
    val deviceTypeCode: String
    val advertisingId: String
    val macAddress: String?
    val applicationId: String
    val deviceId: String
    fun isAvailableService(): Boolean
}
