package ru.welsavia.channelone.tv1player.ui

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.welsavia.channelone.tv1player.util.Loggi

/**
 * The forced-capping config: whether the cap is on and the highest bitrate allowed (kbps).
 */
internal data class ForceCappingConfig(
    @SerializedName("forced_capping_enabled") val isEnabled: Boolean?,
    @SerializedName("forced_capping_max_bitrate_kbps") val maxBitrateKbps: Int?,
)

internal object ForceCappingConfigLoader {

    private val client by lazy { OkHttpClient() }
    private val gson = Gson()

    /** Null when the config could not be loaded or read. */
    suspend fun load(url: String): ForceCappingConfig? = withContext(Dispatchers.IO) {
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                response.body?.string()?.takeIf { response.isSuccessful }?.let { gson.fromJson(it, ForceCappingConfig::class.java) }
            }
        } catch (e: Exception) {
            Loggi.w("ForceCapping", "config not loaded: ${e.message}")
            null
        }
    }
}
