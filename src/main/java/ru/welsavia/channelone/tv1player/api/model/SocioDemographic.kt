/*
 * Holds a recheck flag, an expiry date string and raw "key;value" entries. toString packs them
 * into one line separated by "|", with the entries joined by "/". The PLACE_ constants follow that
 * field order. getSocdemProperties splits each entry on ";" to build a map.
 */
package ru.welsavia.channelone.tv1player.api.model

import java.util.Date
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.TimeUtils

class SocioDemographic(
    val recheckOnChannelChange: Boolean,
    val expiryDate: String,
    val rawSocdemProperties: List<String>?
) {

    override fun toString(): String {
        val result = StringBuilder()
        // Example: false, expiry E and entries ["a;1","b;2"] give "false|E|a;1/b;2". Null or empty
        // entries leave a trailing "|".
        result.append(recheckOnChannelChange).append(DELIMITER_PARAM)
            .append(expiryDate).append(DELIMITER_PARAM)
        if (!rawSocdemProperties.isNullOrEmpty()) {
            result.append(rawSocdemProperties?.joinToString(DELIMITER_LIST_ELEMENT))
        }
        return result.toString()
    }

    fun getExpiryDateTimestamp(): Long {
        val dateExpiry =
            TimeUtils.stringToDate(expiryDate, "yyyy-MM-dd'T'HH:mm:ssZ", true)
        // An unparsable expiry gives Long.MAX_VALUE, which is later than any real timestamp.
        return dateExpiry?.time ?: Long.MAX_VALUE
    }

    fun getSocdemProperties(): Map<String, String> {
        if (!rawSocdemProperties.isNullOrEmpty()) {
            try {
                val params: HashMap<String, String> = HashMap()
                for (i in rawSocdemProperties!!) {
                    val param = i.split(DELIMITER_MACROS)
                    // Entries without exactly one ";" (such as "a" or "a;b;c") are skipped, and a
                    // repeated key keeps its last value.
                    if (param.size == COUNT_PARAMS) {
                        params[param[PLACE_PARAM_KEY]] = param[PLACE_PARAM_VALUE]
                    }
                }
                return params
            } catch (e: Exception) {
                Loggi.w(TAG_SOCIO_DEMOGRAPHICS, "socio demographics parse error: ${e.message}")
                return mapOf()
            }
        } else {
            return mapOf()
        }
    }

    companion object {
        private const val TAG_SOCIO_DEMOGRAPHICS = "SOCIO_DEMOGRAPHICS"

        const val PLACE_IS_RECHECK_ON_CHANNEL_CHANGE = 0
        const val PLACE_EXPIRY_TIME = 1
        const val PLACE_SOCDEM_PARAMS = 2

        private const val PLACE_PARAM_KEY = 0
        private const val PLACE_PARAM_VALUE = 1
        private const val COUNT_PARAMS = 2

        const val DELIMITER_MACROS = ";"
        const val DELIMITER_PARAM = "|"
        const val DELIMITER_LIST_ELEMENT = "/"
        const val DELIMITER_USERS = ":"

        /**
         * Each read builds a new instance with recheck on, expiry set to the current time and no
         * entries.
         */
        val defaultSocioDemographic: SocioDemographic
            get() = SocioDemographic(
                true,
                TimeUtils.dateToStringNotNullable(
                    Date(),
                    "yyyy-MM-dd'T'HH:mm:ssZ"
                ),
                null
            )

    }
}
