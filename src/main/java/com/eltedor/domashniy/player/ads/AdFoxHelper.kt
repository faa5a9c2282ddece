/*
 * Builds parameter and placeholder maps from device info and two data stores. Each public method
 * reads its stored value inside runBlocking, so callers get a plain, synchronous map.
 */
package com.eltedor.domashniy.player.ads

import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepository
import com.eltedor.domashniy.domashniy_data_storage.MetricaDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import kotlinx.coroutines.runBlocking

internal class AdFoxHelper(
    private val deviceInfoRepository: DeviceInfoRepository,
    private val metricaDataStorage: MetricaDataStorage,
    private val urlDataStorage: UrlDataStorage
) {

    /**
     * Each pair becomes "key:value" and the pairs are joined with ':', e.g. "dvtp:tv:adid:42:...";
     * a null value appears as the text "null".
     */
    private fun buildPuid35ParamsString(): String {
        return listOfNotNull(
            deviceInfoRepository.getDeviceType().appendToKey("dvtp"),
            deviceInfoRepository.getDeviceId().appendToKey("adid"),
            deviceInfoRepository.getAdvertisingId().appendToKey("advid"),
            deviceInfoRepository.getMacAddress().removeSpecSymbols().appendToKey("mac"),
            deviceInfoRepository.getApplicationId().appendToKey("app")
        ).joinToString(separator = ":")
    }

    fun buildParamsMap(): Map<String, String> {
        val puid11 = runBlocking { urlDataStorage.getPuid() }
        return mapOf(
            "puid35" to buildPuid35ParamsString(),
            "puid11" to puid11
        )
    }

    fun buildPlaceHolders(): Map<String, String> {
        // The \$ escapes make each key the literal text $$$NAME$$$, such as $$$Y_ID$$$.
        val appMetricaDeviceId = runBlocking { metricaDataStorage.getAppMetricaDeviceId() }
        return mapOf(
            "\$\$\$ADFOX_APP\$\$\$" to "320",
            "\$\$\$Y_ID\$\$\$" to appMetricaDeviceId
        )
    }

}
