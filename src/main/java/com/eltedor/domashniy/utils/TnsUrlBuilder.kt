/*
 * Fills a heartbeat link template by replacing its params placeholder with a colon-joined list of
 * key/value pairs. Three optional ids are copied from the heartbeat's own params. Timestamps and
 * device details from DeviceInfoRepository are added on every call.
 */
package com.eltedor.domashniy.utils

import com.lorveren.siren_client.domain.models.HeartbeatTnsEntity
import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepository

class TnsUrlBuilder(private val deviceInfoRepository: DeviceInfoRepository) {

    companion object {
        private const val KEY_VALUE_SEPARATOR = ":"
        private const val PARAM_MAC = "mac"
        private const val PARAM_APP = "app"
        private const val PARAM_ADVID = "advid"
        private const val PARAM_ADID = "adid"
        private const val PARAM_VTS = "vts"
        private const val PARAM_FTS = "fts"
        private const val PARAM_DVTP = "dvtp"
        private const val PARAM_VCID = "vcid"
        private const val PARAM_VCVER = "vcver"
        private const val PARAM_CATID = "catid"
        private const val PARAMS_PLACEHOLDER = "\$\$\$params\$\$\$"
    }

    fun buildUrl(heartbeatTns: HeartbeatTnsEntity, fts: Long): String =
        heartbeatTns.link.replace(PARAMS_PLACEHOLDER, buildParams(heartbeatTns, fts))


    private fun buildParams(heartbeatTns: HeartbeatTnsEntity, fts: Long): String {
        val params = mutableMapOf<String, String>()

        for (param in heartbeatTns.params) {
            when (param.key) {
                // Only vcid, catid and vcver are taken over, and only when their values are
                // non-empty; all other incoming keys are dropped.
                PARAM_VCID, PARAM_CATID, PARAM_VCVER -> if (param.value.isNotEmpty()) {
                    params[param.key] = param.value
                }
            }
        }

        params[PARAM_FTS] = "$fts"
        // vts is the current time in whole seconds, while fts is passed through unchanged.
        params[PARAM_VTS] = "${System.currentTimeMillis() / 1000}"
        params[PARAM_DVTP] = deviceInfoRepository.deviceTypeCode
        params[PARAM_ADID] = deviceInfoRepository.deviceId
        params[PARAM_ADVID] = deviceInfoRepository.advertisingId
        // mac is left out entirely when the repository has none.
        deviceInfoRepository.macAddress?.also { params[PARAM_MAC] = it }
        params[PARAM_APP] = deviceInfoRepository.applicationId

        // One colon separates both keys from values and the pairs themselves, in insertion order,
        // e.g. vcid:7:fts:100:vts:…
        return params.entries.joinToString(separator = KEY_VALUE_SEPARATOR) { "${it.key}$KEY_VALUE_SEPARATOR${it.value}" }
    }

}
