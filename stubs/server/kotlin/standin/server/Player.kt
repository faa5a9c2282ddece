/*
 * Stand-in for the app's VOD player backend (not the real service): the player config of a track (siren
 * `GET https://{trackVod.hostname}/v2/player/config?pak_track_id=...`), the older player API of data/player
 * (config link, beholder token and views) and the streams themselves: a tiny HLS playlist per track over one
 * two-second silent segment (stubs/server/data/static/segment.ts). Tracks come from content.json; paid
 * tracks answer as unpaid (an error item with only a preview stream), since no payment reaches the stand-in.
 * A config carries the TNS heartbeat link of the sink in Settings.kt and the viewing-progress (scrobbling)
 * host of settings.json. A track in the server's stream outages answers 503 for its config and stream.
 */
package standin.server

import com.google.gson.JsonObject

private fun AppContent.hlsUrl(video: JsonObject) = "https://media.tv.example/vod/${video["morpheus_track_id"].asString}/index.m3u8"

private fun AppContent.linkedTrack(video: JsonObject?): JsonObject? = video?.let {
    val p = project(it.str("project_id"))!!
    obj(
        "canonicalUrl" to "domashniy://video/${it.str("id")}", "caption" to it.str("title"), "episode" to it["number_in_season"],
        "projectId" to p.str("id")!!.toInt(), "season" to p["seasons"].asJsonArray.indexOfFirst { s -> s.asJsonObject.str("id") == it.str("season_id") } + 1,
        "thumbnail" to p["images"].asJsonArray.first().asJsonObject.str("url"), "trackHubId" to it["morpheus_track_id"],
        "trackId" to it["morpheus_track_id"], "trackVod" to trackVod(it), "video_type" to it["video_type"], "duration" to it["duration"],
    )
}

/** One playlist item of a track's player config: the keys both the siren client and the app's DTOs read. */
fun AppContent.playerItem(video: JsonObject): JsonObject {
    val p = project(video.str("project_id"))!!
    val own = videos.filter { it.str("project_id") == p.str("id") }
    val index = own.indexOf(video)
    val age = p.str("age").orEmpty().removeSuffix("+").toIntOrNull() ?: 0
    val stream = obj("drm_type" to null, "id" to 1, "ls_url" to null, "manifest_expires_at" to null, "protocol" to "HLS", "url" to hlsUrl(video))
    val paid = video["is_paid"].asBoolean
    val season = p["seasons"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.str("id") == video.str("season_id") }
    val next = own.getOrNull(index + 1)
    return obj(
        "adfox_season_id" to null, "confirm_min_age" to (age >= 18), "dash_url" to null, "drm" to null,
        "duration" to video["duration"], "episode_name" to video.str("title"), "feature_film" to (p.str("type") == "kino"),
        "heartbeat_tns_counter_v1_3" to obj(
            "link" to "https://tns.tv.example/tns/heartbeat/\$\$\$params\$\$\$",
            "params" to listOf(mapOf("key" to "vcid", "value" to video["morpheus_track_id"].asString), mapOf("key" to "catid", "value" to p.str("id")), mapOf("key" to "vcver", "value" to "1")),
        ),
        "hls_url" to if (paid) null else hlsUrl(video), "linked_tracks" to obj("next" to linkedTrack(next), "previous" to linkedTrack(own.getOrNull(index - 1))),
        "min_age" to age, "num_in_project" to video["number_in_project"], "paid" to paid,
        "previews_hls" to emptyList<String>(), "previews_mp4" to emptyList<String>(), "preview_streams" to listOf(stream),
        "preview_duration" to mapOf("from" to 0, "to" to 2),
        "project_id" to p.str("id")!!.toInt(), "project_name" to p.str("title"), "project_url" to "domashniy://project/${p.str("id")}",
        "season_name" to season?.get("title"), "season_url" to null, "sharing_url" to "https://tv.example/video/${video.str("id")}",
        "streaming_origin" to "stand-in", "streams" to if (paid) emptyList() else listOf(stream), "sub_types" to null,
        "thumbnail_url" to p["images"].asJsonArray.first().asJsonObject.str("url"),
        "tns_counter" to obj("video_end" to null, "video_load" to null, "video_start" to null),
        "track_id" to video["morpheus_track_id"], "transaction_id" to null, "views" to 0,
        "auto_switch" to next?.let {
            obj("caption" to "Следующая серия", "caption_v2" to null, "countdown" to 10, "point" to (video["duration"].asInt - 30).coerceAtLeast(0),
                "project_poster" to null, "subtitle" to it.str("title"), "title" to p.str("title"))
        },
    ).apply {
        // No payment reaches the stand-in: a paid track answers with an error item and its preview only.
        if (paid) {
            addProperty("error", "Серия доступна по подписке")
            addProperty("error_code", 403)
            add("errors", tree(listOf(mapOf("code" to 403, "title" to "Нужна подписка", "details" to null))))
        }
    }
}

fun Router.playerRoutes(app: AppContent, data: Data, accounts: Accounts, outages: Set<Long>) {
    get("/v2/player/config") { call ->
        val video = call.query["pak_track_id"]?.toLongOrNull()?.let { app.videoByTrack(it) }
            ?: return@get Reply.json(obj("errors" to listOf(mapOf("code" to 404, "title" to "Трек не найден", "details" to null))), 404)
        if (video["morpheus_track_id"].asLong in outages) return@get Reply.json(obj("errors" to listOf(mapOf("code" to 503, "title" to "Сервис недоступен", "details" to null))), 503)
        val scrobbling = data.json("settings.json").asJsonObject["beholder"].asJsonObject["data"].asJsonObject
        Reply.json(obj("data" to obj(
            "config" to obj(
                "project_id" to video.str("project_id")!!.toInt(), "puid12" to null, "ref" to null, "sid" to null, "skin_id" to null,
                "stat_url" to null, "user_id" to null, "videofile_id" to video["vm_id"],
                "scrobbling" to obj(
                    "hostname" to app.data.json("settings.json").asJsonObject["riddler"].asJsonObject["beholder_hostname"].asJsonObject["value"],
                    "mandatory_points" to scrobbling["mandatory_points"], "period" to scrobbling["period"], "service_id" to "5",
                ),
            ),
            "playlist" to obj("items" to listOf(app.playerItem(video))),
        )))
    }
    get("/vod/([0-9]+)/index.m3u8") { call ->
        app.videoByTrack(call.params[0].toLong()) ?: return@get Reply.empty(404)
        if (call.params[0].toLong() in outages) return@get Reply.empty(503)
        val playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n" +
            "#EXTINF:2.0,\n/vod/segment.ts\n#EXT-X-ENDLIST\n"
        Reply.bytes(playlist.toByteArray(), "application/vnd.apple.mpegurl")
    }
    get("/vod/segment.ts") { Reply.bytes(data.file("static/segment.ts").readBytes(), "video/mp2t") }

    // The older player API of data/player (PlayerApi, BeholderApi), on the app API's hosts.
    get("/player/v1/vod/config/link/([0-9]+)/?") { call ->
        val video = app.videoByTrack(call.params[0].toLong()) ?: return@get Reply.json(obj("data" to null), 404)
        val link = "https://${app.trackVod(video)["hostname"].asString}/v2/player/config?pak_partner_id=1&pak_track_id=${call.params[0]}"
        Reply.json(obj("data" to obj("link" to link, "playerLink" to link)))
    }
    get("/token") { call ->
        accounts.byToken(call.bearer()) ?: return@get Reply.json(obj("data" to null), 401)
        // The player token is the user's own token, so views sent with it reach that user's bookmarks.
        Reply.json(obj("data" to obj("attributes" to obj("player_token" to call.bearer()))))
    }
    post("/views/?") { call ->
        val user = accounts.byToken(call.bearer()) ?: return@post Reply.json(obj("message" to "unauthorized"), 401)
        for (view in call.json().asJsonObject["views"].asJsonArray.map { it.asJsonObject }) {
            val mark = Bookmark(view["track_id"].asLong, view["project_id"].asLong, view["stop_time"].asInt, view["total_time"].asInt, view["datetime"].asString)
            user.bookmarks[mark.trackId] = mark
        }
        Reply.json(obj("status" to "success"))
    }
}
