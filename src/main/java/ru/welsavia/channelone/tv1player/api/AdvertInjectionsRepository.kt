/*
 * schedule resolves the URL's mustaches and asks Retrofit for the schedule. Every failure becomes
 * null: HTTP error codes and unparseable JSON go to the secondary error listener, and other I/O
 * failures are dropped silently.
 */
package ru.welsavia.channelone.tv1player.api

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url
import ru.welsavia.channelone.tv1player.api.entries.AdInjectSchedule
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.HttpRequestException
import ru.welsavia.channelone.tv1player.util.awaitResponseCancellable

/**
 * Each call passes its full URL, so the Retrofit base URL plays no part.
 */
internal interface AdInjectionsApi {
    @GET
    fun getSchedule(@Url url: String): Call<AdInjectSchedule>
}

/**
 * Loads the ad-injection schedule (the mid-roll slots of the stream).
 */
class AdvertInjectionsRepository internal constructor(
    retrofit: Retrofit,
    private val apiMustacheResolver: ApiMustacheResolver,
    private val secondaryApiErrorListener: SecondaryApiErrorListener,
) {
    private val api = retrofit.create(AdInjectionsApi::class.java)

    /** Null when the schedule could not be had; the failure goes to the error listener. */
    suspend fun schedule(url: String): AdInjectSchedule? {
        // Error reports name this resolved URL, not the raw one.
        val resolvedUrl = apiMustacheResolver.createValidUrl(url)
        return try {
            // A successful answer with an empty body also gives null.
            api.getSchedule(resolvedUrl).awaitResponseCancellable().body()
        } catch (e: HttpRequestException) {
            secondaryApiErrorListener.onRequestHttpErrorCode(e.code, resolvedUrl, e)
            null
        } catch (e: com.google.gson.JsonParseException) {
            secondaryApiErrorListener.onParseResponseError(resolvedUrl, e)
            null
        } catch (e: java.io.IOException) {
            null
        }
    }
}
