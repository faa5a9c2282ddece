package ru.welsavia.channelone.tv1player.util

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.welsavia.channelone.tv1player.api.entries.VLightConfig
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver

/**
 * The "reserve flag" of the host's access token (a JWT): its payload names a beat URL that says
 * which config URL the player must use and whether it must switch to it.
 */
internal object VLightUtils {

    data class FetchVLightBeatResult(val url: String?, val needToSwitch: Boolean)

    private data class Beat(
        @SerializedName("url") val url: String?,
        @SerializedName("reserve_flag") val reserveFlag: Boolean?,
    )

    private val gson = Gson()
    private val client by lazy { OkHttpClient() }

    /** The token's payload with its beat URL's mustaches resolved; null without a readable token. */
    fun getAndDecodeToken(token: String?, apiMustacheResolver: ApiMustacheResolver): VLightConfig? {
        val payload = token?.split('.')?.getOrNull(1) ?: return null
        return try {
            val json = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
            gson.fromJson(json, VLightConfig::class.java)
                ?.let { it.copy(beatUrl = it.beatUrl?.let(apiMustacheResolver::createValidUrl)) }
        } catch (e: Exception) {
            Loggi.w("VLight", "token not readable: ${e.message}")
            null
        }
    }

    /** No config or no answer: no URL and no switch. */
    suspend fun getActualUrl(vLightConfig: VLightConfig?): FetchVLightBeatResult = withContext(Dispatchers.IO) {
        val beatUrl = vLightConfig?.beatUrl ?: return@withContext FetchVLightBeatResult(vLightConfig?.configUrl, false)
        try {
            client.newCall(Request.Builder().url(beatUrl).build()).execute().use { response ->
                val beat = response.body?.string()?.takeIf { response.isSuccessful }
                    ?.let { gson.fromJson(it, Beat::class.java) }
                FetchVLightBeatResult(beat?.url ?: vLightConfig.configUrl, beat?.reserveFlag ?: false)
            }
        } catch (e: Exception) {
            Loggi.w("VLight", "beat failed: ${e.message}")
            FetchVLightBeatResult(vLightConfig.configUrl, false)
        }
    }
}
