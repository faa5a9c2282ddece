/*
 * Builds the extra request parameters and the URL placeholder values for ad requests from device
 * info and the AppMetrica device id. buildParamsMap puts a colon-joined device string under
 * puid35, the advertising id under puid36, and the id again under a key chosen by platform.
 * buildPlaceHolders reads the AppMetrica id on the IO dispatcher and blocks the caller until it
 * returns.
 */
package com.eltedor.domashniy.advert

import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepository
import com.eltedor.domashniy.domashniy_data_storage.MetricaDataStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class AdFoxHelper(
    private val deviceInfoRepository: DeviceInfoRepository,
    private val metricaDataStorage: MetricaDataStorage,
) {
    private val appPlatformId = "google_play"

    /**
     * Each non-null field becomes "key:value" and all are joined with ":", so deviceType "tv" and
     * deviceId "42" start "dvtp:tv:adid:42". The MAC loses its ':' and '-' so they don't look like
     * separators.
     */
    private fun buildPuid35ParamsString(): String = listOf(
        deviceInfoRepository.deviceType.appendToKey("dvtp"),
        deviceInfoRepository.deviceId.appendToKey("adid"),
        deviceInfoRepository.advertisingId.appendToKey("advid"),
        deviceInfoRepository.macAddress?.removeSpecSymbols()?.appendToKey("mac"),
        deviceInfoRepository.applicationId.appendToKey("app"),
    ).filterNotNull().joinToString(":")

    fun buildParamsMap(): Map<String, String> {
        val advertisingId = deviceInfoRepository.advertisingId
        val result = mutableMapOf(
            "puid35" to buildPuid35ParamsString(),
            "puid36" to advertisingId
        )
        // Any appPlatformId other than these two adds no extra key.
        when (appPlatformId) {
            "google_play" -> result["google_aid"] = advertisingId

            "appgallery" -> result["huawei_oaid"] = advertisingId
        }
        return result
    }

    fun buildPlaceHolders(): Map<String, String> {
        val (yId, advertId) = runBlocking(Dispatchers.IO) {
            metricaDataStorage.getAppMetricaDeviceId() to deviceInfoRepository.advertisingId
        }
        // The "\$" escapes keep Kotlin from reading these literal $$$NAME$$$ tokens as string
        // templates.
        return mapOf(
            "\$\$\$ADFOX_APP\$\$\$" to "320",
            "\$\$\$Y_ID\$\$\$" to yId,
            "\$\$\$ADVERT_ID\$\$\$" to advertId
        )
    }
}
