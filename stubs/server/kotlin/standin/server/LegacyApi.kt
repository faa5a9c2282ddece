/*
 * Stand-in for the older JSON API of the app's Java screens (api/ApiRequestBuilder, api/Server; not the real
 * service): md5-signed GETs of `http://<host>/api/<endpoint>.json` on the plain-HTTP port. Each request's
 * `sig` must be md5(query before sig + secret), with the secret that ApiRequestBuilder holds in plain text;
 * a wrong signature answers 403. Answers are Gson arrays or objects of the app's model classes (Promo,
 * Project, Track, Program, NewProjects, WidgetModel, WidgetContentModel), made from content.json (projects,
 * videos, collections) and schedule.json; paid videos have no stream (no payment reaches the stand-in);
 * statistics are kept in [LegacySinks].
 */
package standin.server

import com.google.gson.JsonObject
import java.security.MessageDigest
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList

/** The statistics requests the older screens sent (their query maps). */
class LegacySinks {
    val statistics = CopyOnWriteArrayList<Map<String, String>>()
}

private const val LEGACY_SECRET = "YOUR_API_SECRET"

private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

/** Whether the query's sig is md5 of what precedes it plus the secret (as sent, or with its escapes undone). */
private fun signed(call: Call): Boolean {
    val raw = call.rawQuery ?: return false
    val signed = raw.substringBefore("&sig=")
    val sig = raw.substringAfter("&sig=", "")
    val decoded = signed.split('&').joinToString("&") { java.net.URLDecoder.decode(it, "UTF-8") }
    return listOf(signed, signed.replace("%20", " "), decoded).any { md5(it + LEGACY_SECRET) == sig }
}

private val CATEGORY = mapOf("serials" to "2", "program" to "3", "kino" to "4")

private class LegacyContent(private val app: AppContent) {
    fun image(p: JsonObject) = p["images"].asJsonArray.first().asJsonObject.str("url")

    fun project(p: JsonObject): JsonObject {
        val img = image(p)
        return obj(
            "id" to p.str("id")!!.toInt(), "title" to p.str("title"), "description" to p.str("preview_text"),
            "small_thumbnail" to img, "normal_thumbnail" to img, "big_thumbnail" to img, "vertical_logo" to img, "menu_logo" to img,
            "logo_favorite" to img, "banner_img" to img, "rating" to 0, "favorited" to false, "seen_count" to 0, "recent" to 0,
            "overall_count" to app.videos.count { it.str("project_id") == p.str("id") }, "channel" to "Домашний",
            "genre" to p["genres"]?.asJsonArray?.joinToString(", ") { it.asString }, "year" to p.str("year"),
            "count_season" to p["seasons"].asJsonArray.size(), "category_id" to CATEGORY[p.str("type")], "published" to true,
            "substrate_color" to "#000000", "sharing_url" to "https://tv.example/project/${p.str("id")}", "count_new_tracks" to 0,
            "project_seasons" to p["seasons"].asJsonArray.mapIndexed { i, s ->
                s.asJsonObject.str("id")!! to mapOf("title" to s.asJsonObject.str("title"), "pos" to i + 1, "type" to "normal", "published" to 1)
            }.toMap(),
        )
    }

    fun track(v: JsonObject): JsonObject {
        val p = app.project(v.str("project_id"))!!
        val seasons = p["seasons"].asJsonArray.map { it.asJsonObject }
        val img = image(p)
        val paid = v["is_paid"].asBoolean
        return obj(
            "id" to v.str("id")!!.toInt(), "title" to v.str("title"), "description" to v.str("description"), "description_raw" to v.str("description"),
            "project_id" to p.str("id")!!.toInt(), "project_title" to p.str("title"), "season_id" to v.str("season_id")!!.toInt(),
            "season_title" to seasons.firstOrNull { it.str("id") == v.str("season_id") }?.str("title"),
            "season_pos" to seasons.indexOfFirst { it.str("id") == v.str("season_id") } + 1, "season_type" to "normal",
            "episode" to v["number_in_project"], "episode_of_season" to v["number_in_season"], "duration" to v["duration"],
            "hls" to if (paid) null else "https://media.tv.example/vod/${v["morpheus_track_id"].asString}/index.m3u8",
            // The file the older player plays (its "q5" quality): the stand-in's one media segment.
            "q5" to if (paid) null else "https://media.tv.example/vod/segment.ts",
            "min_age" to p.str("age"), "published" to true, "rating" to 0, "views" to 0, "channel" to 2, "parent_id" to 0,
            "small_thumbnail_url" to img, "normal_thumbnail_url" to img, "big_thumbnail_url" to img,
            "sharing_disabled" to false, "url_shared" to "https://tv.example/video/${v.str("id")}", "encrypted" to false, "recent" to false,
        )
    }

    /** The programmes of [day] (days from today), as schedule.json's _about says: today the first template, then alternating. */
    fun programs(day: Long): List<JsonObject> {
        val zone = ZoneId.of("Europe/Moscow")
        val date = LocalDate.now(zone).plusDays(day)
        val days = app.data.json("schedule.json").asJsonObject["days"].asJsonArray
        val items = days[Math.floorMod(day, days.size().toLong()).toInt()].asJsonArray.map { it.asJsonObject }
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        val starts = items.map { date.atTime(LocalTime.parse(it.str("at"))) } + date.plusDays(1).atStartOfDay()
        return items.mapIndexed { i, item ->
            val p = app.project(item.str("project_id"))
            val v = app.video(item.str("video_id"))
            val start = starts[i].format(format)
            obj(
                "id" to (date.dayOfYear * 100 + i), "count" to 1, "title" to item.str("title"), "start" to start, "city" to "Москва",
                "rating" to item.str("age_limit"), "img" to p?.let { image(it) }, "genre" to (p?.str("tag") ?: ""), "category" to p?.str("type"),
                "ctc_project_id" to item.str("project_id"), "vm_project_id" to item.str("project_id"),
                "episodes" to listOf(mapOf(
                    "start_episode" to start, "end_episode" to starts[i + 1].format(format), "vm_id" to v?.str("vm_id"),
                    "episodenumber" to v?.str("number_in_project"), "episode_number_in_season" to v?.str("number_in_season"),
                    "portal_season" to "1", "episodename" to item.str("subtitle"), "img" to p?.let { image(it) },
                    "link" to v?.let { "https://tv.example/video/${it.str("id")}" }, "premiere" to item["premiere"],
                    "projectName" to item.str("title"), "projectId" to item.str("project_id"),
                )),
            )
        }
    }
}

fun Router.legacyApiRoutes(app: AppContent, sinks: LegacySinks) {
    val content = LegacyContent(app)
    fun projects(call: Call, filter: (JsonObject) -> Boolean = { true }): Reply {
        val category = call.query["category_id"]
        return Reply.json(app.projects.filter(filter)
            .filter { category == null || category == "0" || CATEGORY[it.str("type")] == category || (category == "1" && it.str("type") == "program") }
            .filter { p -> call.query["project_id"]?.let { it == p.str("id") } ?: true }
            .map { content.project(it) })
    }
    get("/api/([a-z_]+)\\.json") { call ->
        if (!signed(call)) return@get Reply.json(obj("error" to "wrong signature"), 403)
        when (call.params[0]) {
            "promos" -> Reply.json(app.collections.flatMap { c -> c["projects"].asJsonArray.map { it.asString } }.distinct().mapNotNull { app.project(it) }.map { p ->
                val img = content.image(p)
                obj("project_id" to p.str("id")!!.toInt(), "title" to p.str("title"), "description" to p.str("preview_text"),
                    "url" to "https://tv.example/project/${p.str("id")}", "small_thumbnail_url" to img, "normal_thumbnail_url" to img,
                    "small_picture_url" to img, "medium_picture_url" to img, "medium2_picture_url" to img, "normal_picture_url" to img,
                    "slidetv_thumbnail_url" to img, "slidetv2_thumbnail_url" to img)
            })
            "projects" -> projects(call)
            "new_projects" -> Reply.json(obj("lastPage" to true, "projects" to app.projects.reversed().map { content.project(it) }))
            "search_projects" -> projects(call) { it.str("title").orEmpty().contains(call.query["q"].orEmpty(), ignoreCase = true) }
            "tracks" -> {
                val own = app.videos.filter { v -> v.str("project_id") == call.query["project_id"] && call.query["season_id"].let { it == null || it == v.str("season_id") } }
                    .let { if (call.query["order"] == "published_at") it.reversed() else it }
                val perPage = call.int("per_page", 100)
                Reply.json(own.drop((call.int("page", 1) - 1).coerceAtLeast(0) * perPage).take(perPage).map { content.track(it) })
            }
            "popular_tracks" -> Reply.json(app.videos.filter { v ->
                call.query["category_id"].let { it == null || it == "0" || CATEGORY[app.project(v.str("project_id"))!!.str("type")] == it }
            }.take(call.int("num", 4)).map { content.track(it) })
            "track" -> Reply.json(content.track(app.video(call.query["track_id"]) ?: return@get Reply.json(obj("error" to "no track"), 404)))
            "tv_programs" -> Reply.json((-call.int("prev", 0).toLong()..call.int("next", 0).toLong()).flatMap { content.programs(it) })
            "statistics" -> {
                sinks.statistics += call.query
                Reply.json(obj("status" to "ok"))
            }
            "widgets" -> Reply.json(app.collections.mapIndexed { i, c ->
                obj("id" to c.str("id")!!.toLong(), "title" to c.str("title"), "widget_type" to if (i == 0) "simple_project_list" else "extended_project_list",
                    "max_elements" to 10, "show_mode" to "all")
            })
            "widget_content" -> {
                val c = app.collections.firstOrNull { it.str("id") == call.query["widget_id"] } ?: return@get Reply.json(obj("items" to emptyList<Any>()))
                Reply.json(obj("items" to c["projects"].asJsonArray.mapNotNull { app.project(it.asString) }.map { content.project(it) }))
            }
            else -> Reply.json(obj("error" to "no endpoint ${call.params[0]}"), 404)
        }
    }
}
