/*
 * Holds one programme parsed by Gson from the EPG answer and derives from its raw fields the
 * values the player reads. Missing project and season ids read as empty strings. The ISO 8601
 * times become milliseconds through TimeUtils and seconds through period. The advert and timeshift
 * flags default to true. toClientProgram copies the public part into ClientProgram, and
 * emptyProgram builds a placeholder whose empty ids make isEmptyProgram true.
 */
package ru.welsavia.channelone.tv1player.epg.model

import com.google.gson.annotations.SerializedName
import ru.welsavia.channelone.tv1player.api.entries.AdEntry
import ru.welsavia.channelone.tv1player.api.entries.Tracking
import ru.welsavia.channelone.tv1player.util.TimeUtils

/**
 * One programme of the EPG answer. Times are ISO 8601 strings; [period] gives them in seconds.
 */
data class Program(
    @SerializedName("id") val id: String,
    @SerializedName("program_id") val programId: String,
    @SerializedName("title") val title: String,
    @SerializedName("titles") val titles: List<Title>?,
    @SerializedName("ratings") val ratings: List<Rating>?,
    @SerializedName("start_dt_iso8601") val start_dt_iso8601: String,
    @SerializedName("stop_dt_iso8601") val stop_dt_iso8601: String,
    @SerializedName("vod") val vod: Vod?,
    @SerializedName("program_id_contractor") val programIdContractor: String?,
    @SerializedName("season_id_contractor") val seasonIdContractor: String?,
    @SerializedName("project_id") private val _projectId: String?,
    @SerializedName("season_id") private val _seasonId: String?,
    @SerializedName("episodes") val episodes: List<Episode>?,
    @SerializedName("categories") val categories: List<Category>?,
    @SerializedName("ads") val currentAd: List<AdPosition?>?,
    @SerializedName("tvis_server_url") val tvisServerUrl: String?,
    @SerializedName("vod_ad_injections_url") val vodAdInjectionsUrl: String?,
    @SerializedName("is_adverts_allowed") private val _isAdvertsAllowed: Boolean?,
    @SerializedName("is_dvr_enabled") private val _isDvrEnabled: Boolean?,
    @SerializedName("tracking") val tracking: Tracking?,
) {
    data class Title(
        @SerializedName("lang_iso639_1") val lang_iso639_1: String,
        @SerializedName("title") val title: String,
    )

    data class Rating(
        @SerializedName("rating") val rating: String,
    )

    data class Episode(
        @SerializedName("num") val num: String,
    )

    data class Category(
        @SerializedName("category_id_in_contractor_epg") val categoryIdInContractorEpg: String,
    )

    /**
     * The ads of one position ("preroll", "midroll", "pauseroll", "catchup_*") of the programme.
     */
    data class AdPosition(
        @SerializedName("type") val type: String?,
        @SerializedName("position") val position: String?,
        @SerializedName("ads") val ads: List<AdEntry?>,
    )


    /**
     * Start and end of the programme in seconds since the epoch (0 when the time is missing).
     */
    data class Period(val startTime: Long, val endTime: Long)

    /**
     * A missing project id reads as an empty string, so callers never get null from this getter;
     * seasonId below works the same way.
     */
    val projectId: String
        get() = _projectId.orEmpty()

    val seasonId: String
        get() = _seasonId.orEmpty()

    /**
     * Computed on every read by parsing start_dt_iso8601 again; when TimeUtils returns null the
     * result is 0, not an exception.
     */
    val startTimestampMs: Long
        get() = TimeUtils.iso8601ToUtcMillis(start_dt_iso8601) ?: 0L

    val endTimestampMs: Long
        get() = TimeUtils.iso8601ToUtcMillis(stop_dt_iso8601) ?: 0L

    /**
     * Integer division drops the milliseconds. A start of 1_700_000_000_999 ms gives 1_700_000_000
     * s, and a missing time gives 0 on that side.
     */
    val period: Period
        get() = Period(startTimestampMs / 1000, endTimestampMs / 1000)

    /**
     * Both ids must be empty; a programme with only one empty id still counts as real.
     */
    val isEmptyProgram: Boolean
        get() = id.isEmpty() && programId.isEmpty()

    // Timeshift is allowed unless the EPG forbids it for this programme.
    val isDvrEnabled: Boolean
        get() = _isDvrEnabled ?: true

    // Ads are allowed unless the EPG forbids them for this programme.
    fun isAdvertsAllowed(): Boolean = _isAdvertsAllowed ?: true

    /**
     * Only the ids, title, titles, ratings and times pass to the host; ads, VOD data, tracking and
     * the flags stay inside the SDK. Null title or rating lists become empty lists. The timestamps
     * go through the getters, so the ISO strings are parsed again here.
     */
    fun toClientProgram() = ClientProgram(
        id = id,
        programId = programId,
        title = title,
        titles = titles.orEmpty().map { ClientProgram.Title(it.lang_iso639_1, it.title) },
        ratings = ratings.orEmpty().map { ClientProgram.Rating(it.rating) },
        startTimestampMs = startTimestampMs,
        endTimestampMs = endTimestampMs,
    )

    companion object {
        // Every nullable field is null and both ids are empty. Through the getters this gives
        // empty project and season ids, true for isDvrEnabled and isAdvertsAllowed, and an
        // isEmptyProgram of true.
        fun emptyProgram() = Program(
            id = "",
            programId = "",
            title = "",
            titles = null,
            ratings = null,
            start_dt_iso8601 = "",
            stop_dt_iso8601 = "",
            vod = null,
            programIdContractor = null,
            seasonIdContractor = null,
            _projectId = null,
            _seasonId = null,
            episodes = null,
            categories = null,
            currentAd = null,
            tvisServerUrl = null,
            vodAdInjectionsUrl = null,
            _isAdvertsAllowed = null,
            _isDvrEnabled = null,
            tracking = null,
        )
    }
}
