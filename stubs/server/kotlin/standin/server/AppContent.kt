/*
 * Stand-in for the app's content API (not the real service): screen grids, widgets, catalog, collections,
 * projects, seasons, videos, new videos, see also, search, TV schedule, version, favourites, series
 * reminders, continue watching, profile, subscription auto-renew, coins and contests. Content comes from
 * stubs/server/data (content.json, screens.json, widgets.json, schedule.json, account.json); what a user
 * stores (favourites, reminders, viewing bookmarks, coins) comes from Accounts. JSON keys follow the app's
 * DTOs; an item carries the keys of every widget item shape it is used for (the app ignores unknown keys).
 */
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

class AppContent(val data: Data, private val accounts: Accounts) {
    private val content get() = data.json("content.json").asJsonObject
    val projects: List<JsonObject> get() = content["projects"].asJsonArray.map { it.asJsonObject }
    val videos: List<JsonObject> get() = content["videos"].asJsonArray.map { it.asJsonObject }
    val collections: List<JsonObject> get() = content["collections"].asJsonArray.map { it.asJsonObject }

    fun project(id: String?): JsonObject? = projects.firstOrNull { it.str("id") == id }

    fun video(id: String?): JsonObject? = videos.firstOrNull { it.str("id") == id }

    fun videoByTrack(trackId: Long): JsonObject? = videos.firstOrNull { it["morpheus_track_id"].asLong == trackId }

    fun user(call: Call): User? = accounts.byToken(call.bearer())

    fun trackVod(video: JsonObject) = obj(
        "hostname" to content.str("player_host"),
        "queryParams" to mapOf("pak_partner_id" to "1", "pak_track_id" to video["morpheus_track_id"].asString),
    )

    /** A project as a list item: the keys of catalog, search, favourite, collection and widget items. */
    fun projectItem(p: JsonObject, user: User? = null) = obj(
        "id" to p.str("id"), "project_id" to p.str("id"), "title" to p.str("title"), "project_name" to p.str("title"),
        "images" to p["images"], "is_paid" to p["is_paid"], "isPaid" to p["is_paid"], "tag" to p["tag"],
        "coins_badge" to p["coins_badge"], "enable_preview" to false, "url" to "domashniy://project/${p.str("id")}",
        "start_date" to p["start_date"], "gradient" to null, "type" to p["type"],
        "is_favorite" to (user?.favorites?.contains(p.str("id")) ?: false),
    )

    /** A video with the user's progress: the keys of the series, new-video and continue-watching items. */
    fun videoItem(v: JsonObject, user: User?): JsonObject {
        val p = project(v.str("project_id"))!!
        val season = p["seasons"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.str("id") == v.str("season_id") }
        val mark = user?.bookmarks?.get(v["morpheus_track_id"].asLong)
        return v.deepCopy().apply {
            add("project_title", tree(p.str("title")))
            add("season_title", season?.get("title") ?: JsonNull.INSTANCE)
            add("images", p["images"])
            add("tag", p["tag"])
            if (!has("coins_badge")) add("coins_badge", JsonNull.INSTANCE)
            add("stop_time", tree(mark?.stopTime ?: 0))
            add("progress", tree(mark?.let { if (it.totalTime > 0) it.stopTime * 100 / it.totalTime else 0 } ?: 0))
            add("trackVod", trackVod(v))
            add("player_config", JsonNull.INSTANCE)
            add("human_active_to", JsonNull.INSTANCE)
        }
    }

    fun projectDetail(p: JsonObject, user: User?): JsonObject {
        val own = videos.filter { it.str("project_id") == p.str("id") }
        val lastSeen = user?.bookmarks?.values?.filter { it.projectId.toString() == p.str("id") }?.maxByOrNull { it.createdAt }
        val highlight = lastSeen?.let { videoByTrack(it.trackId) } ?: own.firstOrNull()
        return p.deepCopy().apply {
            remove("start_date")
            add("is_favorite", tree(user?.favorites?.contains(p.str("id")) ?: false))
            add("notify_on_availability", tree(user?.reminders?.contains(p.str("id")) ?: false))
            add("highlight_track_id", tree(highlight?.str("id")))
            add("highlight_track_type", tree(highlight?.let { if (lastSeen != null) "CONTINUE_WATCH" else "FIRST_WATCH" }))
        }
    }

    fun continueWatching(user: User?): List<JsonObject> = user?.bookmarks?.values.orEmpty()
        .filter { it.projectId.toString() !in user!!.hiddenProjects }
        .sortedByDescending { it.createdAt }
        .mapNotNull { mark -> videoByTrack(mark.trackId)?.let { videoItem(it, user) } }
        .map { it.apply { add("hubProjectId", tree(get("project_id").asString.toLong())); add("hubTrackId", get("morpheus_track_id")) } }

    fun widget(path: String, query: String?, user: User?): JsonElement? {
        val widgets = data.json("widgets.json").asJsonObject
        val def = (query?.let { widgets["$path?$it"] } ?: widgets[path])?.asJsonObject ?: return null
        val out = def.deepCopy()
        val source = out.remove("source")?.asString
        out.remove("projects")?.asJsonArray?.let { ids ->
            out.add("items", tree(ids.mapNotNull { project(it.asString) }.map { projectItem(it, user) }))
        }
        when (source) {
            "continueWatching" -> return tree(continueWatching(user))
            "favorites" -> out.add("items", tree(user?.favorites.orEmpty().toList().mapNotNull { project(it) }.map { projectItem(it, user) }))
            "newVideos" -> out.add("items", tree(videos.reversed().map { v -> videoItem(v, user).apply { addProperty("duration", v["duration"].asString) } }))
            "nowOnline" -> out.add("items", tree(schedule(LocalDate.now(moscow)).filter { it.end > System.currentTimeMillis() }.take(2).map { nowOnlineItem(it) }))
            "seeAlso" -> out.add("items", tree(projects.filter { it.str("id") != call(query, "project_id") && !it["will_be_available"].asBoolean }.map { projectItem(it, user) }))
            "promo" -> {
                out.addProperty("is_favorite", user?.favorites?.contains(out.str("id")) == true)
                out.add("project", project(out.str("id"))?.let { p -> obj(*listOf("id", "title", "tag", "year", "country", "genres", "age", "preview_text").map { it to p[it] }.toTypedArray()) })
            }
        }
        if (!out.has("title")) out.add("title", JsonNull.INSTANCE)
        if (!out.has("background")) out.add("background", JsonNull.INSTANCE)
        return out
    }

    private fun call(query: String?, name: String) = query?.split('&')?.firstOrNull { it.startsWith("$name=") }?.substringAfter('=')

    class Slot(val start: Long, val end: Long, val entry: JsonObject)

    /** The programmes of a date: today takes the first template of schedule.json, other days alternate. */
    fun schedule(date: LocalDate): List<Slot> {
        val templates = data.json("schedule.json").asJsonObject["days"].asJsonArray
        val offset = Math.abs(date.toEpochDay() - LocalDate.now(moscow).toEpochDay()).toInt()
        val day = templates[offset % templates.size()].asJsonArray.map { it.asJsonObject }
        val starts = day.map { date.atTime(LocalTime.parse(it.str("at"))).atZone(moscow).toInstant().toEpochMilli() }
        val dayEnd = date.plusDays(1).atStartOfDay(moscow).toInstant().toEpochMilli()
        return day.mapIndexed { i, entry -> Slot(starts[i], starts.getOrElse(i + 1) { dayEnd }, entry) }
    }

    /** The date within a week of today whose day of the month is [dayOfMonth]. */
    fun dateOfDay(dayOfMonth: Int): LocalDate? {
        val today = LocalDate.now(moscow)
        return (0..7).flatMap { listOf(today.plusDays(it.toLong()), today.minusDays(it.toLong())) }.firstOrNull { it.dayOfMonth == dayOfMonth }
    }

    private fun nowOnlineItem(slot: Slot): JsonObject {
        val p = project(slot.entry.str("project_id"))!!
        return obj(
            "title" to slot.entry.str("title"), "time_start" to slot.start, "time_end" to slot.end, "project_id" to p.str("id"),
            "episode_id" to slot.entry.str("video_id"), "episodename" to slot.entry["subtitle"], "project_type" to p["type"],
            "images" to p["images"], "is_paid" to p["is_paid"],
        )
    }

    fun scheduleV2(date: LocalDate, user: User?) = schedule(date).map { slot ->
        val p = project(slot.entry.str("project_id"))!!
        val v = video(slot.entry.str("video_id"))!!
        val item = videoItem(v, user)
        obj(
            "age_limit" to slot.entry["age_limit"], "premiere" to slot.entry["premiere"], "project_id" to p.str("id"),
            "subtitle" to slot.entry["subtitle"], "thumbnails" to p["images"], "time" to slot.start, "title" to slot.entry["title"],
            "track" to obj("is_paid" to v["is_paid"], "stop_time" to item["stop_time"], "trackVod" to item["trackVod"], "video_type" to v["video_type"]),
            "morpheus_track_id" to v["morpheus_track_id"],
        )
    }

    fun scheduleV1(date: LocalDate, user: User?) = schedule(date).map { slot ->
        val p = project(slot.entry.str("project_id"))!!
        val v = video(slot.entry.str("video_id"))!!
        val item = videoItem(v, user)
        obj(
            "age_limit" to slot.entry["age_limit"], "name" to slot.entry["title"], "time" to slot.start,
            "project" to obj(
                "id" to p.str("id"), "category" to p["type"], "country" to p["country"], "description" to p["preview_text"],
                "genre" to p["genres"].asJsonArray.joinToString(", ") { it.asString }, "images" to p["images"], "tag" to p["tag"],
                "is_paid" to p["is_paid"], "year" to p["year"].asString,
            ),
            "episodes" to listOf(obj(
                "images" to p["images"], "name" to v["title"], "video_type" to v["video_type"], "player_config" to null,
                "info" to obj("number" to v["number_in_project"].asString, "number_in_season" to v["number_in_season"].asString, "season" to item["season_title"]),
                "stop_time" to item["stop_time"], "progress" to item["progress"], "trackVod" to item["trackVod"], "time" to slot.start,
            )),
        )
    }

    companion object {
        val moscow: ZoneId = ZoneId.of("Europe/Moscow")
    }
}

fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

/** One page of [items] with the app's paginator (pages count from 1). */
fun page(items: List<JsonElement>, page: Int, limit: Int): JsonObject {
    val size = limit.coerceAtLeast(1)
    val from = ((page - 1) * size).coerceIn(0, items.size)
    return obj(
        "items" to JsonArray().apply { items.subList(from, (from + size).coerceAtMost(items.size)).forEach { add(it) } },
        "paginator" to obj(
            "total_pages" to ((items.size + size - 1) / size).coerceAtLeast(1), "current_page" to page,
            "limit" to size, "total_count" to items.size,
        ),
    )
}

private fun ok(data: Any?) = obj("status" to "success", "data" to data)

private val unauthorized get() = Reply.json(obj("status" to "failure", "message" to "unauthorized"), 401)

fun Router.appRoutes(app: AppContent) {
    get("/api/app/version-mobile") { Reply.json(app.data.json("content.json").asJsonObject["version"]) }
    get("/api/app/screengrids/([^/]+)/?([^/]*)") { call ->
        val grid = app.data.json("screens.json").asJsonObject[call.params[0]]?.asJsonArray ?: JsonArray()
        Reply.json(tree(grid.map { item ->
            item.deepCopy().asJsonObject.apply {
                val url = getAsJsonObject("requests")["url"].asString.replace("{id}", call.params[1])
                add("requests", obj("url" to url))
            }
        }))
    }
    get("/api/app/projects") { call ->
        val type = call.query["filter[type]"]
        val items = app.projects.filter { type == null || it.str("type") == type }.map { app.projectItem(it) }
        Reply.json(page(items, call.int("page", 1), call.int("limit", 20)))
    }
    get("/api/app/projects/([^/]+)") { call ->
        app.project(call.params[0])?.let { Reply.json(app.projectDetail(it, app.user(call))) }
            ?: Reply.json(obj("status" to "failure", "message" to "not found"), 404)
    }
    get("/api/app/videos/?") { call ->
        val items = app.videos.filter { it.str("season_id") == call.query["season_id"] }.map { app.videoItem(it, app.user(call)) }
        Reply.json(page(items, call.int("page", 1), 10))
    }
    get("/api/app/videos/([^/]+)/?") { call ->
        // mode "pak" or "hub" asks by the player's track id (the hubTrackId the stand-in hands out), otherwise by the app's own video id.
        val video = if (call.query["mode"] in setOf("pak", "hub")) call.params[0].toLongOrNull()?.let { app.videoByTrack(it) } else app.video(call.params[0])
        video?.let { Reply.json(app.videoItem(it, app.user(call))) } ?: Reply.json(obj("status" to "failure", "message" to "not found"), 404)
    }
    get("/api/app/newVideos") { call ->
        val user = app.user(call)
        Reply.json(page(app.videos.reversed().map { app.videoItem(it, user) }, call.int("page", 1), call.int("limit", 10)))
    }
    get("/api/app/widgets/CollectionList") { call ->
        val items = app.collections.map { c ->
            c.deepCopy().apply { add("projects_count", tree(remove("projects").asJsonArray.size())); addProperty("is_paid", false); add("coins_badge", JsonNull.INSTANCE) }
        }
        Reply.json(page(items, call.int("page", 1), call.int("limit", 20)).apply {
            addProperty("contentType", "CollectionList"); addProperty("title", "Подборки"); add("background", JsonNull.INSTANCE)
        })
    }
    get("/api/app/widgets/CollectionList/([^/]+)") { call ->
        val c = app.collections.firstOrNull { it.str("id") == call.params[0] }
            ?: return@get Reply.json(obj("status" to "failure", "message" to "not found"), 404)
        val items = c["projects"].asJsonArray.mapNotNull { app.project(it.asString) }.map { app.projectItem(it, app.user(call)) }
        Reply.json(page(items, call.int("page", 1), call.int("limit", 20)).apply { add("title", c["title"]); add("description", c["description"]) })
    }
    get("/api/app/widgets/stories/content/([^/]+)") { call ->
        app.data.json("widgets.json").asJsonObject["stories_content"].asJsonObject[call.params[0]]?.let { Reply.json(it) } ?: Reply.json(obj("status" to "failure", "message" to "not found"), 404)
    }
    get("/api/app(/widgets/.+)") { call ->
        // A widget url whose '?' came encoded (%3F) carries its query in the path.
        val path = call.params[0].substringBefore('?')
        val query = listOfNotNull(call.params[0].substringAfter('?', "").ifEmpty { null }, call.rawQuery).joinToString("&").ifEmpty { null }
        app.widget(path, query, app.user(call))?.let { Reply.json(it) }
            ?: Reply.json(obj("status" to "failure", "message" to "no widget ${call.params[0]}"), 404)
    }
    post("/api/app/most_recent_available_track") { call ->
        val byTrack = call.query["mode"] == "pak"
        val best = call.json().asJsonArray.map { it.asJsonObject }
            .filter { if (byTrack) app.videoByTrack(it["track_id"].asLong) != null else app.video(it["track_id"].asString) != null }
            .maxByOrNull { it["last_activity_datetime"].asLong }
        best?.let { Reply.json(obj("track_id" to it["track_id"].asInt)) } ?: Reply.json(obj("status" to "failure", "message" to "no available track"), 404)
    }
    get("/api/app/search") { call ->
        val query = call.query["query"].orEmpty().trim().lowercase()
        val items = app.projects.filter { query.isNotEmpty() && query in it.str("title").orEmpty().lowercase() }.map { app.projectItem(it) }
        Reply.json(page(items, call.int("page", 1), call.int("limit", 10)))
    }
    get("/api/app/search/quick-actions") { Reply.json(app.data.json("content.json").asJsonObject["search_quick_actions"]) }
    get("/api/app/v2/schedule/([0-9]+)") { call ->
        Reply.json(tree(app.dateOfDay(call.params[0].toInt())?.let { app.scheduleV2(it, app.user(call)) }.orEmpty()))
    }
    get("/api/app/schedule/([0-9]+)") { call ->
        Reply.json(tree(app.dateOfDay(call.params[0].toInt())?.let { app.scheduleV1(it, app.user(call)) }.orEmpty()))
    }
    userRoutes(app)
}

/** What a signed-in user stores: favourites, series reminders, hidden continue-watching projects, coins. */
private fun Router.userRoutes(app: AppContent) {
    post("/api/app/user/favorites/projects/([^/]+)") { call ->
        val user = app.user(call) ?: return@post unauthorized
        if (app.project(call.params[0]) == null) return@post Reply.json(obj("status" to "failure", "message" to "not found"), 404)
        user.favorites += call.params[0]
        Reply.json(ok(null))
    }
    delete("/api/app/user/favorites/projects/([^/]+)") { call ->
        val user = app.user(call) ?: return@delete unauthorized
        user.favorites -= call.params[0]
        Reply.json(ok(null))
    }
    get("/api/app/user/favorites/projects") { call ->
        val user = app.user(call) ?: return@get unauthorized
        val items = user.favorites.toList().reversed().mapNotNull { app.project(it) }.map { app.projectItem(it, user) }
        Reply.json(page(items, call.int("page", 1), 20))
    }
    get("/api/app/user/hide_view_track") { call ->
        val user = app.user(call) ?: return@get unauthorized
        user.hiddenProjects += call.query["project_id"].orEmpty()
        Reply.json(ok(null))
    }
    fun reminders(user: User) = obj(
        "status" to true, "message" to null,
        "items" to user.reminders.toList().mapNotNull { app.project(it) }.map {
            obj("images" to it["images"], "project_id" to it.str("id"), "title" to it.str("title"), "type" to it["type"])
        },
    )
    get("/api/app/availability-reminder-projects") { call ->
        Reply.json(reminders(app.user(call) ?: return@get unauthorized))
    }
    post("/api/app/series-notifications") { call ->
        val user = app.user(call) ?: return@post unauthorized
        val id = call.json().asJsonObject.str("project_id")
        if (app.project(id) == null) return@post Reply.json(obj("status" to false, "message" to "not found", "items" to null), 404)
        user.reminders += id!!
        Reply.json(reminders(user))
    }
    delete("/api/app/series-notifications/([^/]+)") { call ->
        val user = app.user(call) ?: return@delete unauthorized
        user.reminders -= call.params[0]
        Reply.json(reminders(user))
    }
    get("/api/v1/user/profile") { call ->
        val user = app.user(call) ?: return@get unauthorized
        Reply.json(ok(obj(
            "billing" to user.billing,
            "nessie" to obj("created_at" to user.createdAt, "email" to user.email, "id" to user.id.toString(), "modified_at" to user.createdAt, "phone_number" to null),
        )))
    }
    get("/api/v1/subscriptions/([0-9]+)/autorenew") { call ->
        val user = app.user(call) ?: return@get unauthorized
        val attributes = user.billing.firstOrNull { it["id"]?.asString == call.params[0] }?.getAsJsonObject("attributes")
            ?: return@get Reply.json(obj("status" to "failure", "data" to obj("autoRenewing" to null, "clientId" to null, "enabled" to null, "isActive" to null, "expiryTime" to null)))
        attributes.addProperty("autoRenewing", call.query["auto_renewing"] == "1")
        Reply.json(ok(obj("autoRenewing" to attributes["autoRenewing"], "clientId" to user.id, "enabled" to attributes["enabled"], "isActive" to attributes["isActive"], "expiryTime" to attributes["expiryTime"])))
    }
    fun account() = app.data.json("account.json").asJsonObject
    get("/api/coin/register_view") { call ->
        val user = app.user(call) ?: return@get Reply.json(ok(obj("status" to false, "message" to "Войдите, чтобы получать дэшки")))
        val project = app.project(call.query["project_id"]) ?: return@get Reply.json(ok(obj("status" to false, "message" to "Проект не найден")))
        val amount = account()["coins_per_view"].asDouble
        user.incomes += obj(
            "id" to "${user.id}-${user.incomes.size + 1}", "type" to "income",
            "attributes" to obj(
                "type_of_income" to "view", "amount" to amount, "virtual_currency_code" to "deshki",
                "created_at" to java.time.OffsetDateTime.now(AppContent.moscow).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")),
                "thumbnail" to project["images"].asJsonArray.firstOrNull()?.asJsonObject?.str("url"),
            ),
        )
        Reply.json(ok(obj("status" to true, "message" to "+${amount.toInt()}")))
    }
    fun balance(user: User) = user.incomes.sumOf { it["attributes"].asJsonObject["amount"].asDouble }
    get("/api/app/v1/user/wallets/deshki") { call ->
        val user = app.user(call) ?: return@get unauthorized
        Reply.json(ok(obj("balance" to balance(user))))
    }
    get("/api/v1/contests/profile") { call ->
        val user = app.user(call) ?: return@get unauthorized
        Reply.json(ok(obj("has_participated" to user.incomes.isNotEmpty())))
    }
    get("/api/app/v1/user/wallets/deshki/incomes") { call ->
        val user = app.user(call) ?: return@get unauthorized
        val items = user.incomes.reversed()
        val limit = call.int("limit", 20).coerceAtLeast(1)
        val from = ((call.int("page", 1) - 1) * limit).coerceIn(0, items.size)
        Reply.json(ok(items.subList(from, (from + limit).coerceAtMost(items.size))))
    }
    get("/api/app/v1/leaderboards/deshki") { call ->
        val user = app.user(call) ?: return@get unauthorized
        val board = account()["leaderboard"].asJsonObject
        val me = obj("position" to 0, "visible_name" to user.email.substringBefore('@'), "value" to balance(user))
        val ranked = (board["items"].asJsonArray.map { it.asJsonObject.deepCopy() } + me).sortedByDescending { it["value"].asDouble }
        ranked.forEachIndexed { i, item -> item.addProperty("position", i + 1) }
        Reply.json(ok(obj("items" to ranked.take(10), "user_data" to me, "participants_count" to ranked.size, "goals" to board["goals"])))
    }
}
