/*
 * Keeps socio-demographic parameters for each channel's ad mustaches. updateSocdemData first looks
 * for an entry under the EPG id in private shared preferences. A fresh entry is applied at once,
 * unless this is a channel start and the entry asks to recheck on channel change. Otherwise it
 * resolves the API URL through the mustache resolver and fetches with the config's token as the
 * Authorization header. It then stores the answer's string form under the EPG id and applies it.
 * Applying pushes the parameters into MustacheUtils and, joined into one string, into the tracker.
 */
package ru.welsavia.channelone.tv1player.providers

import android.content.Context
import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url
import ru.welsavia.channelone.tv1player.api.model.Socdem
import ru.welsavia.channelone.tv1player.api.model.SocioDemographic
import ru.welsavia.channelone.tv1player.tracker.internal.ValvoroStatisticTracker
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.tracker.internal.model.MustacheUtils
import ru.welsavia.channelone.tv1player.util.awaitResponseCancellable

internal data class SocdemResponse(
    @SerializedName("recheck_on_channel_change") val recheckOnChannelChange: Boolean?,
    @SerializedName("expiry_date") val expiryDate: String?,
    @SerializedName("socdem") val properties: List<String>?,
)

internal interface SocdemApi {
    @GET
    fun getSocdem(@Url url: String, @Header("Authorization") token: String): Call<SocdemResponse>
}

/**
 * The viewer's socio-demographic data for the ad requests of a channel (EPG id). It is kept in
 * the preferences until it expires and asked again when it has, or when a channel starts and the
 * data says to recheck on a channel change.
 */
internal object SocdemProvider {

    private const val PREFERENCES = "ru.welsavia.channelone.tv1player.socdem"

    suspend fun updateSocdemData(
        applicationContext: Context,
        socdemConfig: Socdem,
        currentApiUrl: String?,
        isStart: Boolean,
        retrofit: Retrofit,
        apiMustacheResolver: ApiMustacheResolver,
        epgId: String,
        valvoroStatisticTracker: ValvoroStatisticTracker?,
    ) {
        val preferences = applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        // A stored value that parse rejects counts as no entry at all.
        val cached = preferences.getString(epgId, null)?.let(::parse)
        // Fresh means the expiry timestamp is still in the future; a missing or expired entry
        // always goes on to the request.
        val isFresh = cached != null && cached.getExpiryDateTimestamp() > System.currentTimeMillis()
        // Example: a fresh entry with recheck true is reused when isStart is false but fetched
        // again when isStart is true.
        if (isFresh && !(isStart && cached!!.recheckOnChannelChange)) {
            apply(epgId, cached!!, valvoroStatisticTracker)
            return
        }
        // With no API URL the function returns without applying anything, so the mustaches keep
        // whatever values they had.
        val url = apiMustacheResolver.createValidUrl(currentApiUrl ?: return)
        valvoroStatisticTracker?.socdemRequest(url)
        try {
            // An empty body returns without storing or applying; a thrown exception is reported to
            // the tracker and also leaves the stored entry unchanged.
            val response = retrofit.create(SocdemApi::class.java)
                .getSocdem(url, socdemConfig.token.orEmpty())
                .awaitResponseCancellable()
                .body() ?: return
            // Without an expiry date the default socio-demographic object is used; a missing
            // recheck flag becomes true, so such data is fetched again on every channel start.
            val socio = response.expiryDate
                ?.let { SocioDemographic(response.recheckOnChannelChange ?: true, it, response.properties) }
                ?: SocioDemographic.defaultSocioDemographic
            // Stored in toString() form so that parse can read it back on a later call.
            preferences.edit().putString(epgId, socio.toString()).apply()
            valvoroStatisticTracker?.socdemLoad(url)
            apply(epgId, socio, valvoroStatisticTracker)
        } catch (e: Exception) {
            valvoroStatisticTracker?.socdemError(url, e)
        }
    }

    private fun apply(epgId: String, socio: SocioDemographic, tracker: ValvoroStatisticTracker?) {
        val params = socio.getSocdemProperties()
        MustacheUtils.setSocdemParams(epgId, params)
        // Each entry becomes key, DELIMITER_MACROS, value, and entries are joined by
        // DELIMITER_LIST_ELEMENT; for example, a=1 and b=2 give two such pieces joined by that
        // delimiter.
        tracker?.setSocdemParams(params.entries.joinToString(SocioDemographic.DELIMITER_LIST_ELEMENT) { "${it.key}${SocioDemographic.DELIMITER_MACROS}${it.value}" })
    }

    /** The stored form is SocioDemographic.toString(): recheck|expiry|params joined by "/". */
    private fun parse(stored: String): SocioDemographic? {
        val parts = stored.split(SocioDemographic.DELIMITER_PARAM)
        // Too few parts to reach the expiry index means the string cannot be read, so null is
        // returned.
        if (parts.size <= SocioDemographic.PLACE_EXPIRY_TIME) return null
        // Any recheck text other than "true" (ignoring case) reads as false; a missing or empty
        // params part gives null properties.
        return SocioDemographic(
            parts[SocioDemographic.PLACE_IS_RECHECK_ON_CHANNEL_CHANGE].toBoolean(),
            parts[SocioDemographic.PLACE_EXPIRY_TIME],
            parts.getOrNull(SocioDemographic.PLACE_SOCDEM_PARAMS)?.takeIf { it.isNotEmpty() }
                ?.split(SocioDemographic.DELIMITER_LIST_ELEMENT),
        )
    }
}
