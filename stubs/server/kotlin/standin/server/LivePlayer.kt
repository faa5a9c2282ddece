/*
 * Stand-in for the live player SDK's servers (ru/welsavia/channelone/tv1player; not the real services): the
 * remote config at the URL the app names (`/{channel}/{app}/sdk.json`, in the `{"result":{"config":...}}`
 * envelope that ConfigParserImpl reads), and on live.tv.example the servers that config names: the streams
 * API (live, DVR and recorded programmes, as LiveStreamList), the live and recorded HLS playlists over the
 * one segment of data/static/segment.ts, the EPG (yesterday's and today's programmes of schedule.json's first day, as the
 * SDK's Program), the ad-injection schedule (AdInjectSchedule: one slot in the middle of each programme),
 * the feature checker (the allowed features kept in [LiveSinks], first from data/live.json; a POST of
 * `{"allowed_features":{...}}` changes them), the two white-list probe URLs, the tracking pixels (counted
 * per event in [LiveSinks]) and the feedback sends (kept). The live playlist is a master playlist of the
 * channel's qualities and subtitle languages (data/live.json) over the one audio segment, with a WebVTT cue
 * per segment. Only the channels and apps that data/live.json lists (and [LiveSinks.channels] still holds)
 * have a config; any other answers 404. The channel's title, feedback options, p2p script and polling
 * periods come from data/live.json too.
 */
package standin.server

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * What the live player sent: tracking pixels counted per event name, feedback sends (code, text); and what
 * the live servers keep: the channels that have a config ("channel/app") and the allowed features.
 */
class LiveSinks {
    val events = ConcurrentHashMap<String, AtomicInteger>()
    val feedback = CopyOnWriteArrayList<Pair<String, String?>>()
    val channels: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val features = ConcurrentHashMap<String, Boolean>()

    fun count(event: String) = events[event]?.get() ?: 0
}

private const val LIVE = "https://live.tv.example/tv1player"
private val MOSCOW = ZoneId.of("Europe/Moscow")
private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")

/** The tracking event lists of the config (Tracking.Events); feedback sends have a route of their own. */
private val TRACKING_EVENTS = listOf(
    "ad_block_end_tracking_urls", "ad_block_skip_tracking_urls", "ad_creative_loaded", "ad_creative_vast_loaded",
    "ad_request_no_wrapper_tracking_urls", "ad_tracking_failed", "ads_error_tracking_urls", "advert_click_tracking_urls",
    "api_error_urls", "blackout_start_tracking_urls", "content_end_tracking_urls", "content_start",
    "creative_end_tracking_urls", "error_tracking_urls", "feedback_error_urls", "first_play", "first_play_or_ad_urls",
    "heartbeat_tns_tracking_urls", "heartbeat_tracking_urls", "init_complete_tracking_urls", "pause_end_tracking_urls",
    "pause_start_tracking_urls", "socdem_error_urls", "socdem_load_urls", "socdem_request_urls",
    "start_creative_tracking_urls", "stream_fail_urls", "tvis_creative_end_urls", "tvis_creative_expanded_urls",
    "tvis_creative_start_urls", "tvis_error_urls", "tvis_request_urls",
)

/** Yesterday's and today's programmes (Moscow time), each from the first day of schedule.json; each ends where the next starts. */
private fun AppContent.epg(): List<JsonObject> {
    val today = LocalDate.now(MOSCOW)
    val template = data.json("schedule.json").asJsonObject["days"].asJsonArray.first().asJsonArray.map { it.asJsonObject }
    val days = listOf(today.minusDays(1), today).flatMap { date -> template.map { date to it } }
    val starts = days.map { (date, item) -> ZonedDateTime.of(date, LocalTime.parse(item.str("at")), MOSCOW) } + ZonedDateTime.of(today.plusDays(1), LocalTime.MIDNIGHT, MOSCOW)
    return days.mapIndexed { i, (_, item) ->
        val start = starts[i]
        val stop = starts[i + 1]
        val programId = start.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
        val poster = project(item.str("project_id"))?.get("images")?.asJsonArray?.first()?.asJsonObject?.str("url").orEmpty()
        obj(
            "id" to programId, "program_id" to programId, "title" to item.str("title"),
            "titles" to listOf(mapOf("lang_iso639_1" to "ru", "title" to listOfNotNull(item.str("title"), item.str("subtitle")).joinToString(". "))),
            "ratings" to listOf(mapOf("rating" to item.str("age_limit"))),
            "start_dt_iso8601" to start.format(ISO), "stop_dt_iso8601" to stop.format(ISO),
            "vod" to mapOf("balancer" to "", "poster" to poster, "defaultPoster" to poster, "ageRestriction" to item.str("age_limit"),
                "duration" to (stop.toEpochSecond() - start.toEpochSecond()) / 60),
            "project_id" to item.str("project_id"), "program_id_contractor" to item.str("video_id"),
            "is_dvr_enabled" to true, "is_adverts_allowed" to true,
        )
    }
}

private fun seconds(iso: String?) = ZonedDateTime.parse(iso, ISO).toEpochSecond()

private fun playlist(live: Boolean, sequence: Long): Reply {
    val head = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:$sequence\n" +
        if (live) "" else "#EXT-X-PLAYLIST-TYPE:VOD\n"
    val segments = (0 until 3).joinToString("") { "#EXTINF:2.0,\n/vod/segment.ts?n=${sequence + it}\n" }
    return Reply.bytes((head + segments + if (live) "" else "#EXT-X-ENDLIST\n").toByteArray(), "application/vnd.apple.mpegurl")
}

/** The live master playlist: one variant per quality of data/live.json, each with the subtitle group. */
private fun master(live: JsonObject): Reply {
    val subtitles = live["subtitles"].asJsonArray.map { it.asJsonObject }.joinToString("") {
        "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"${it.str("name")}\",LANGUAGE=\"${it.str("language")}\"," +
            "AUTOSELECT=YES,URI=\"/tv1player/live/subs/${it.str("language")}.m3u8\"\n"
    }
    val variants = live["qualities"].asJsonArray.map { it.asJsonObject }.joinToString("") {
        "#EXT-X-STREAM-INF:BANDWIDTH=${it["bitrate"].asInt},RESOLUTION=${it["width"].asInt}x${it["height"].asInt}," +
            "CODECS=\"avc1.4d401f,mp4a.40.2\",SUBTITLES=\"subs\"\n/tv1player/live/${it["height"].asInt}.m3u8\n"
    }
    return Reply.bytes("#EXTM3U\n#EXT-X-VERSION:3\n$subtitles$variants".toByteArray(), "application/vnd.apple.mpegurl")
}

/** The subtitle playlist of the live window: one WebVTT cue file per segment. */
private fun subtitles(language: String, sequence: Long): Reply {
    val segments = (0 until 3).joinToString("") { "#EXTINF:2.0,\n/tv1player/live/subs/$language.vtt?n=${sequence + it}\n" }
    return Reply.bytes(
        "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:$sequence\n$segments".toByteArray(),
        "application/vnd.apple.mpegurl",
    )
}

private fun streams(url: String, p2pMode: String?) = Reply.json(obj("hls" to listOf(url), "geo" to "RU", "country" to "RU", "p2p_mode" to p2pMode))

fun Router.livePlayerRoutes(app: AppContent, data: Data, sinks: LiveSinks) {
    val channel = data.json("live.json").asJsonObject
    channel["channels"].asJsonArray.forEach { sinks.channels += it.asString }
    channel["allowed_features"].asJsonObject.entrySet().forEach { sinks.features[it.key] = it.value.asBoolean }
    val p2pMode = channel.str("p2p_mode")
    get("/([^/]+)/([^/]+)/sdk\\.json") { call ->
        if ("${call.params[0]}/${call.params[1]}" !in sinks.channels) return@get Reply.empty(404)
        val live = data.json("live.json").asJsonObject
        val config = obj(
            "available_modes" to listOf("live", "dvr", "vod"), "player_title" to live["player_title"], "ad_prerolls_timeout_sec" to 5,
            "streams_api_url" to "$LIVE/streams/live.json", "streams_api_dvr_url" to "$LIVE/streams/dvr/{{PROGRAMME_ID}}.json",
            "streams_api_vod_url" to "$LIVE/streams/vod/{{PROGRAMME_ID}}.json",
            "epg_api_url" to "$LIVE/epg.json", "epg_api_request_repeat_sec" to 300,
            "enable_ad_injections" to true, "ad_injections_url" to "$LIVE/ad-injections.json", "ad_injections_refresh_sec" to 300,
            "dvr_ad_injections_url" to "$LIVE/ad-injections.json", "dvr_ad_injections_refresh_sec" to 300,
            "feature_checker_url" to "$LIVE/features.json", "feature_checker_url_request_period_sec" to live["feature_checker_period_sec"],
            "teleport_config" to live["teleport_config"],
            "internet_restriction" to mapOf(
                "internet_restriction_regular_url" to "$LIVE/probe/regular", "internet_restriction_white_list_url" to "$LIVE/probe/white-list",
                "internet_restriction_request_period_sec" to 300,
            ),
            "feedback" to live["feedback"], "catchup_settings" to live["catchup_settings"],
            "tracking" to obj("events" to TRACKING_EVENTS.associateWith { listOf("$LIVE/track/$it") } +
                ("feedback_send_urls" to listOf("$LIVE/feedback?code={{FEEDBACK_CODE}}&text={{FEEDBACK_TEXT}}"))),
        )
        Reply.json(obj("result" to obj("config" to config)))
    }
    get("/tv1player/streams/live\\.json") { streams("$LIVE/live/index.m3u8", p2pMode) }
    // A DVR or recorded programme plays its own playlist; an unknown programme has no stream.
    get("/tv1player/streams/(dvr|vod)/([0-9]+)\\.json") { call ->
        app.epg().firstOrNull { it.str("program_id") == call.params[1] } ?: return@get Reply.json(obj("geo" to "RU"))
        streams("$LIVE/record/${call.params[1]}/index.m3u8", p2pMode)
    }
    get("/tv1player/live/index\\.m3u8") { master(data.json("live.json").asJsonObject) }
    get("/tv1player/live/[0-9]+\\.m3u8") { playlist(live = true, sequence = System.currentTimeMillis() / 2000) }
    get("/tv1player/live/subs/([a-z]+)\\.m3u8") { call -> subtitles(call.params[0], System.currentTimeMillis() / 2000) }
    get("/tv1player/live/subs/[a-z]+\\.vtt") { call ->
        val n = call.int("n", 0)
        Reply.bytes("WEBVTT\nX-TIMESTAMP-MAP=MPEGTS:0,LOCAL:00:00:00.000\n\n00:00:00.000 --> 00:00:02.000\n№$n\n".toByteArray(), "text/vtt")
    }
    get("/tv1player/record/([0-9]+)/index\\.m3u8") { call ->
        app.epg().firstOrNull { it.str("program_id") == call.params[0] } ?: return@get Reply.empty(404)
        playlist(live = false, sequence = 0)
    }
    get("/tv1player/epg\\.json") { Reply.json(app.epg()) }
    get("/tv1player/ad-injections\\.json") {
        val slots = app.epg().mapIndexed { i, p ->
            val middle = (seconds(p.str("start_dt_iso8601")) + seconds(p.str("stop_dt_iso8601"))) / 2
            mapOf("begin" to middle, "end" to middle + 30, "duration" to 30, "scte35_upid" to i + 1)
        }
        Reply.json(obj("ad_injections" to slots, "linear_advertisement_allowed" to true, "tvis_allowed" to false))
    }
    get("/tv1player/features\\.json") { Reply.json(obj("allowed_features" to sinks.features.toMap())) }
    post("/tv1player/features\\.json") { call ->
        call.json().asJsonObject["allowed_features"].asJsonObject.entrySet().forEach { sinks.features[it.key] = it.value.asBoolean }
        Reply.json(obj("allowed_features" to sinks.features.toMap()))
    }
    get("/tv1player/probe/(regular|white-list)") { Reply.empty(204) }
    get("/tv1player/track/([a-z0-9_]+)") { call ->
        sinks.events.computeIfAbsent(call.params[0]) { AtomicInteger() }.incrementAndGet()
        Reply.empty()
    }
    get("/tv1player/feedback") { call ->
        sinks.feedback += call.query["code"].orEmpty() to call.query["text"]?.takeIf { it.isNotEmpty() && !it.startsWith("{{") }
        Reply.empty()
    }
}
