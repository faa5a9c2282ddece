package ru.welsavia.channelone.tv1player.providers

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url
import ru.welsavia.channelone.tv1player.tracker.internal.model.MustacheUtils
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.awaitResponseCancellable

internal data class AdFoxIdResponse(@SerializedName("lpdid") val lpdid: String?)

internal interface AdFoxApi {
    @GET
    fun getId(@Url url: String): Call<AdFoxIdResponse>
}

/**
 * Asks AdFox for the viewer's id ({{AF_LPDID}} in the ad URLs).
 */
internal object AdFoxProvider {

    /** Nothing happens without a URL; a failure keeps the id there was. */
    suspend fun updateLpdid(url: String?, retrofit: Retrofit) {
        if (url.isNullOrBlank()) return
        try {
            retrofit.create(AdFoxApi::class.java).getId(url).awaitResponseCancellable().body()?.lpdid
                ?.let { MustacheUtils.setLpdid(it) }
        } catch (e: Exception) {
            Loggi.w("AdFoxProvider", "lpdid not updated: ${e.message}")
        }
    }
}
