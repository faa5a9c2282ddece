/*
 * Builds an https URL for the player config endpoint and fetches the config for that URL through a
 * lazily created repository. The URL is made from a host name, two partner and track ids and extra
 * query parameters. Parameter values that match a placeholder key are replaced before they are
 * appended. One overload takes the ids as arguments; the other reads them from the extra
 * parameters map.
 */
package com.lorveren

import android.net.Uri
import com.lorveren.siren_client.data.NetworkModule
import com.lorveren.siren_client.data.api.SirenApi
import com.lorveren.siren_client.data.dataSource.SirenDataSource
import com.lorveren.siren_client.data.repository.SirenRepository
import com.lorveren.siren_client.domain.models.SirenResponse

class SirenClient {

    /**
     * The repository is built only on first use, on top of the shared Retrofit instance from
     * NetworkModule.
     */
    private val repository: SirenRepository by lazy {
        SirenRepository(
            SirenDataSource(NetworkModule.retrofit.create(SirenApi::class.java)),
        )
    }

    suspend fun getSirenConfig(
        hostName: String,
        pakPartnerId: String,
        pakTrackId: String,
        placeholders: Map<String, String>,
        additionalParams: Map<String, String>,
    ): SirenResponse =
        repository.getSirenConfig(
            linkUrl = generateUrl(
                hostName = hostName,
                pakPartnerId = pakPartnerId,
                pakTrackId = pakTrackId,
                placeholders = placeholders,
                additionalParams = additionalParams,
            ),
        )

    /**
     * A missing id key gives an empty string, so generateUrl skips that id, and the map has no
     * such entry to append later.
     */
    suspend fun getSirenConfig(
        hostName: String,
        placeholders: Map<String, String>,
        additionalParams: Map<String, String>,
    ): SirenResponse =
        repository.getSirenConfig(
            linkUrl = generateUrl(
                hostName = hostName,
                pakPartnerId = additionalParams[PAK_PARTNER_ID_KEY].orEmpty(),
                pakTrackId = additionalParams[PAK_TRACK_ID_KEY].orEmpty(),
                placeholders = placeholders,
                additionalParams = additionalParams,
            ),
        )

    private fun generateUrl(
        hostName: String,
        pakPartnerId: String,
        pakTrackId: String,
        placeholders: Map<String, String>,
        additionalParams: Map<String, String>,
    ): String {
        val urlBuilder =
            Uri.Builder()
                .scheme(SCHEME)
                .authority(hostName)
                .path(PATH)
        // Works on a copy so the caller's map is not changed. Removing an id key here keeps it
        // from being appended twice.
        val mutableMapParams = additionalParams.toMutableMap()
        // With a blank id, any entry under this key stays in the map and is appended later, after
        // the other parameters, and is also open to placeholder replacement.
        if (pakPartnerId.isNotBlank()) {
            mutableMapParams.remove(PAK_PARTNER_ID_KEY)
            urlBuilder.appendQueryParameter(PAK_PARTNER_ID_KEY, pakPartnerId)
        }
        if (pakTrackId.isNotBlank()) {
            mutableMapParams.remove(PAK_TRACK_ID_KEY)
            urlBuilder.appendQueryParameter(PAK_TRACK_ID_KEY, pakTrackId)
        }

        if (placeholders.isEmpty()) {
            urlBuilder.appendQueryMap(mutableMapParams)
        } else {
            // Placeholders replace only values, never keys; the id parameters added above are not
            // replaced.
            val replacedMapParams = mutableMapParams.toMutableMap().replaceValues(placeholders)
            urlBuilder.appendQueryMap(replacedMapParams)
        }
        // Uri.Builder percent-encodes the query keys and values when it builds the string.
        return urlBuilder.build().toString()
    }

    // Swaps every value that matches a placeholder key for that placeholder's value.
    private fun Map<String, String>.replaceValues(
        placeholders: Map<String, String>,
    ): Map<String, String> {
        val replacedParams: MutableMap<String, String> = mutableMapOf()
        for ((key, value) in this.entries) {
            if (placeholders.isNotEmpty()) {
                for (pair in placeholders.entries) {
                    // Example: params {a: "X", b: "Y"} with placeholders {"X": "1"} give a=1 and
                    // b=Y. A value with no match is written unchanged on each pass, and a match
                    // overwrites it and ends the loop.
                    if (value == pair.key) {
                        // The lookup cannot miss, because value equals pair.key here.
                        replacedParams[key] = placeholders[value]!!
                        break
                    }
                    replacedParams[key] = value
                }
            } else {
                replacedParams[key] = value
            }
        }
        return replacedParams
    }

    private fun Uri.Builder.appendQueryMap(queryParams: Map<String, String>) =
        apply {
            queryParams.forEach { (key, value) ->
                appendQueryParameter(key, value)
            }
        }

    companion object {
        private const val SCHEME = "https"
        private const val PATH = "/v2/player/config"
        private const val PAK_PARTNER_ID_KEY = "pak_partner_id"
        private const val PAK_TRACK_ID_KEY = "pak_track_id"
    }
}
