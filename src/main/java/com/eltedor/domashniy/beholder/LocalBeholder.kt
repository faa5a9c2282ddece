/*
 * Builds and keeps one Beholder client whose host, token supplier, API versions and track types
 * are fixed when init runs. The host is read from BeholderUrlDataStorage, falling back to the
 * riddler beholder_hostname setting, which is then saved to storage. The token lambda reads
 * UserTokenDataStorage each time it runs, so token changes need no rebuild.
 */
package com.eltedor.domashniy.beholder

import android.content.Context
import android.net.Uri
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.BeholderUrlDataStorage
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import ru.lorveren.beholder.domain.models.BeholderApiSettings
import ru.lorveren.beholder.presentation.Beholder
import ru.lorveren.riddler.domain.model.Result
import ru.lorveren.riddler.presentation.RiddlerClient

class LocalBeholder(
    private val context: Context,
    private val storage: BeholderUrlDataStorage,
    private val userTokenDataStorage: UserTokenDataStorage,
) {
    /**
     * Unset until init assigns it; reading it earlier through beholder() throws
     * IllegalStateException from the notNull delegate.
     */
    private var beholder by Delegates.notNull<Beholder>()

    fun beholder(): Beholder = beholder

    suspend fun init(riddler: RiddlerClient) {
        val url = storage.fetchUrl()
        // A null or blank stored value falls back to the riddler setting. If that also fails,
        // init throws IllegalStateException.
        val safeUrl = if (url.isNullOrBlank()) {
            fetchUrlFromRiddler(riddler) ?: error("beholder_hostname is unavailable")
        } else {
            storage.fetchUrl()
        }
        // The stored value becomes only the authority under a fixed https scheme, so it is
        // expected to hold a bare host name (optionally with a port), not a full URL.
        val newUrl = Uri
            .Builder()
            .scheme("https")
            .authority(safeUrl)
            .build()
            .toString()

        beholder = Beholder
            .Builder(context)
            .setUrl(newUrl)
            .setToken {
                // A thrown exception and a missing token both end up as an empty string rather
                // than a bearer value.
                runCatching {
                    // The supplier lambda is not suspending, so the suspend storage read blocks
                    // the calling thread on the IO dispatcher.
                    runBlocking(Dispatchers.IO) {
                        val userToken = userTokenDataStorage.getUserToken()
                        userToken?.toBearerToken()
                    }
                }.getOrNull() ?: ""
            }
            .setBeholderApiSettings(
                BeholderApiSettings.ApiConfig(
                    configuration = BeholderApiSettings.ConfigurationApiSettings(
                        apiVersion = BEHOLDER_CONFIG_API_VERSION,
                        serviceId = BEHOLDER_SERVICE_ID
                    ),
                    delete = BeholderApiSettings.DeleteApiSettings(
                        apiVersion = BEHOLDER_DELETE_API_VERSION
                    ),
                    send = BeholderApiSettings.SendApiSettings(
                        apiVersion = BEHOLDER_SEND_API_VERSION,
                        scrobblingVersion = BEHOLDER_SCROBBLING_VERSION
                    )
                )
            )
            .setTrackTypes(availableTrackTypes)
            .build()
    }

    /**
     * Turns the raw token into an Authorization header value.
     */
    private fun String.toBearerToken(): String = "Bearer $this"

    /**
     * Saves a successful value to storage first, so later init calls take the stored branch. It
     * returns null on Failure or when the data is not a String.
     */
    private suspend fun fetchUrlFromRiddler(riddler: RiddlerClient): String? {
        var result: String? = null
        when (val res = riddler.getSettingByKey("beholder_hostname", String::class.java)) {
            is Result.Failure -> {
            }
            is Result.Success -> {
                val url = res.data as? String ?: return null
                storage.addUrl(url)
                result = res.data as String
            }
        }
        return result
    }

    /**
     * These values go unchanged into BeholderApiSettings and setTrackTypes during init.
     */
    companion object {
        // Версия настроечного api.
        const val BEHOLDER_CONFIG_API_VERSION = "1"

        // Версия api удаления данных пользователя.
        const val BEHOLDER_DELETE_API_VERSION = "2"

        // Версия api отправки трека.
        const val BEHOLDER_SEND_API_VERSION = "2"

        // Версия скробблинга.
        const val BEHOLDER_SCROBBLING_VERSION = "2"

        // id сервиса
        const val BEHOLDER_SERVICE_ID = "5"

        // Типы треков для отправки.
        private val availableTrackTypes = listOf("NORMAL")
    }
}
