package ru.welsavia.channelone.tv1player.api

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.HttpRequestException
import ru.welsavia.channelone.tv1player.util.awaitResponseCancellable

/**
 * A blackout: the stream is not shown between [begin] and [end] (seconds of stream time) to the
 * viewers of the listed geo codes (all viewers when there are none).
 */
data class Restriction(
    @SerializedName("begin") val begin: Long?,
    @SerializedName("end") val end: Long?,
    @SerializedName("geo") val geo: List<String>?,
)

data class RestrictionsResponse(
    @SerializedName("restrictions") val restrictions: List<Restriction?>?,
)

internal interface RestrictionsApi {
    @GET
    fun getRestrictions(@Url url: String): Call<RestrictionsResponse>
}

/**
 * Loads the blackouts from the restrictions API URLs, the first one that answers.
 */
class RestrictionsRepository internal constructor(
    retrofit: Retrofit,
    private val urls: List<String>,
    private val apiMustacheResolver: ApiMustacheResolver,
    private val secondaryApiErrorListener: SecondaryApiErrorListener,
) {
    private val api = retrofit.create(RestrictionsApi::class.java)

    /** Null when no URL answered. */
    suspend fun restrictions(): List<Restriction>? {
        for (url in urls) {
            val resolvedUrl = apiMustacheResolver.createValidUrl(url)
            try {
                return api.getRestrictions(resolvedUrl).awaitResponseCancellable().body()
                    ?.restrictions?.filterNotNull().orEmpty()
            } catch (e: HttpRequestException) {
                secondaryApiErrorListener.onRequestHttpErrorCode(e.code, resolvedUrl, e)
            } catch (e: com.google.gson.JsonParseException) {
                secondaryApiErrorListener.onParseResponseError(resolvedUrl, e)
            } catch (e: java.io.IOException) {
                // The next URL is tried.
            }
        }
        return null
    }
}
