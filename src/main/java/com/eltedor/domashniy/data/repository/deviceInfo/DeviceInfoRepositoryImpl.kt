/*
 * Supplies device identity by combining constructor values, a stored device ID and an advertising
 * ID source. The device ID is read from storage only once, at construction, and the creating
 * thread is blocked until that suspend call returns. The advertising ID and the availability check
 * go to the advertising API on every access. The hardware address is rebuilt from the network
 * interfaces each time it is read.
 */
package com.eltedor.domashniy.data.repository.deviceInfo

import com.eltedor.domashniy.data.common.advert.AdvertisingIdApi
import com.eltedor.domashniy.domashniy_data_storage.DeviceIdDataStorage
import java.net.NetworkInterface
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.runBlocking

internal class DeviceInfoRepositoryImpl(
    private val appId: String,
    override val deviceType: String,
    override val deviceTypeCode: String,
    private val advertisingIdApi: AdvertisingIdApi,
    private val deviceIdDataStorage: DeviceIdDataStorage
) : DeviceInfoRepository {

    // Loaded once, blocking, when the repository is created
    override val deviceId: String = runBlocking { deviceIdDataStorage.getDeviceId() }

    /**
     * A random fallback is created on first use and then reused, so advertisingId stays the same
     * for this instance whenever the API returns null.
     */
    private val tempAdsId: String by lazy { UUID.randomUUID().toString() }
    override val advertisingId: String get() = advertisingIdApi.advertisingId ?: tempAdsId

    override fun isAvailableService() = advertisingIdApi.isAvailableService
    override val macAddress: String?
        get() {
            try {
                val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (nif in all) {
                    nif.hardwareAddress?.takeUnless { it.isEmpty() }?.let { macBytes ->
                        buildString {
                            // Each byte becomes two uppercase hex digits with no separator, so
                            // bytes 0x0A and -1 give "0AFF".
                            macBytes.forEach { append(String.format("%02X", it)) }
                        }.takeIf { it.isNotEmpty() && it != "000000000000" }?.let { mac ->
                            // First interface with a non-zero hardware address
                            return mac
                        }
                    }
                }
            } catch (ex: Exception) { }
            // Reached when no interface qualifies or when any exception is thrown during
            // enumeration.
            return null
        }

    override val applicationId: String get() = appId
}
