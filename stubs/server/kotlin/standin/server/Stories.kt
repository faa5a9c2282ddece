/*
 * Stand-in for the stories SDK's backend (com/ctc/media/sdk; not the real service) at the base URL of its
 * environments (EnvironmentManager: prod/preprod/stage.stories.example): guest, e-mail, host-app and
 * VK-code sign-in with tokens and refresh, the feed, the DOMASHNIY_APP screen's containers and tiles,
 * projects, seasons, tracks, recommendations, search, track rates, player configs, favourites, likes,
 * viewing history, adverts (config, counter, watched events that earn coins), accounts (balance, incomes,
 * purchased tracks), tariffs, subscription products, subscriptions and the Horus telemetry sink. Bodies
 * are `{"data": ..., "meta": {"next_page_token": null}}` (NetworkModelDto) with the DTOs' JSON names;
 * errors are `{"errors": [{code, detail}]}`; a name sent with a sign (guest id, e-mail) must carry its
 * SHA-256. Content is content.json's projects, seasons and videos with the stories-only tracks of
 * stories.json (a trailer, a further paid episode); rates, tariffs, containers, subtitle languages and the
 * advert come from stories.json; what a user stores is kept in memory.
 * No payment reaches the stand-in: buying a track is refused, no route marks a track purchased (only a test
 * may, through StoriesUser.purchased), no subscription is active, and a tariff's payment page says that
 * paying is not available.
 */
package standin.server

import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class StoriesUser(val id: String, var email: String?, var password: String?) {
    val favorites: MutableSet<Int> = java.util.Collections.synchronizedSet(LinkedHashSet())
    val likes: MutableSet<Int> = java.util.Collections.synchronizedSet(LinkedHashSet())
    /** Viewing history: track id to the time it was last sent (seconds), newest last. */
    val history = java.util.Collections.synchronizedMap(LinkedHashMap<Int, Long>())
    val incomes = CopyOnWriteArrayList<JsonObject>()
    val advertsWatched = AtomicInteger()
    /** Tracks bought: no route adds one (nothing can be paid here); a test may, to stand for a payment. */
    val purchased: MutableSet<Int> = java.util.Collections.synchronizedSet(LinkedHashSet())
    val balance get() = incomes.sumOf { it["amount"].asInt }
}

class StoriesAccounts {
    val users = ConcurrentHashMap<String, StoriesUser>()
    private val tokens = ConcurrentHashMap<String, StoriesUser>()
    private val refreshTokens = ConcurrentHashMap<String, StoriesUser>()
    val horusEvents = CopyOnWriteArrayList<JsonObject>()
    val passwordResets = CopyOnWriteArrayList<String>()

    fun byEmail(email: String) = users.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    fun byToken(token: String?) = token?.let { tokens[it] }

    fun tokens(user: StoriesUser): Map<String, Any> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        tokens[access] = user
        refreshTokens[refresh] = user
        // In this stub each access token keeps working until its user is deleted, and nothing here
        // ever checks the "expires_in" of 3600 it reports. In an OAuth-style token reply,
        // "expires_in" gives the access token's lifetime in seconds, so a client may still refresh
        // it on that schedule.
        return mapOf("access_token" to access, "refresh_token" to refresh, "expires_in" to 3600)
    }

    fun refresh(token: String): StoriesUser? = refreshTokens.remove(token)

    fun auth(user: StoriesUser) = obj("data" to obj("user_id" to user.id, "email" to user.email, "tokens" to tokens(user)))

    fun delete(user: StoriesUser) {
        users.remove(user.id)
        tokens.values.removeIf { it === user }
        refreshTokens.values.removeIf { it === user }
    }
}

/** The sign the SDK sends beside a name it signs in or looks up without a password: the SHA-256 of that name. */
private fun signed(name: String?, sign: String?) = name != null &&
    java.security.MessageDigest.getInstance("SHA-256").digest(name.toByteArray()).joinToString("") { "%02x".format(it) } == sign

private fun page(data: Any?) = Reply.json(obj("data" to data, "meta" to obj("next_page_token" to null)))

private fun storiesError(status: Int, code: String, detail: String) =
    Reply.json(obj("errors" to listOf(mapOf("code" to code, "detail" to detail, "title" to detail))), status)

private class StoriesContent(private val app: AppContent) {
    val stories get() = app.data.json("stories.json").asJsonObject

    /** The app's videos and the tracks only the stories backend has. */
    val videos get() = app.videos + stories["tracks"].asJsonArray.map { it.asJsonObject }

    fun video(id: String?) = videos.firstOrNull { it.str("id") == id }

    fun image(p: JsonObject) = p["images"].asJsonArray.first().asJsonObject.str("url").let { url ->
        obj("origin_url" to url, "resizes" to listOf(mapOf("url" to url, "width" to 300, "height" to 400)))
    }

    fun contentType(p: JsonObject) = if (p["is_paid"].asBoolean) "SVOD" else "AVOD"

    fun link(projectId: String?) = "domashniy://project?projectId=$projectId"

    fun project(p: JsonObject) = obj(
        "id" to p.str("id")!!.toInt(), "type" to "project",
        "attributes" to obj("title" to p.str("title"), "description" to p.str("preview_text"), "content_type" to contentType(p), "image" to image(p)),
    )

    fun seasons(p: JsonObject) = p["seasons"].asJsonArray.mapIndexed { i, s ->
        obj("id" to s.asJsonObject.str("id")!!.toInt(), "attributes" to obj("title" to s.asJsonObject.str("title"), "number" to i + 1, "project_id" to p.str("id")!!.toInt()))
    }

    fun track(v: JsonObject) = obj(
        "id" to v.str("id")!!.toInt(),
        "attributes" to obj(
            "title" to v.str("title"), "number" to v["number_in_season"], "project_id" to v.str("project_id")!!.toInt(),
            "season_id" to v.str("season_id")!!.toInt(), "duration" to v["duration"], "status" to if (v["is_active"].asBoolean) "PUBLISHED" else "BLOCKED",
            "type" to if (v.str("video_type") == "trailer") "TRAILER" else "EPISODE",
            "rate_id" to if (v["is_paid"].asBoolean) stories["rates"].asJsonArray.first().asJsonObject["id"] else null,
            "image" to image(app.project(v.str("project_id"))!!),
        ),
    )

    /** Attributes that name a track with its project (likes, viewing history). */
    fun trackOf(trackId: Int): Map<String, Any?>? {
        val v = video(trackId.toString()) ?: return null
        val p = app.project(v.str("project_id"))!!
        return mapOf(
            "track_id" to trackId, "project_id" to p.str("id")!!.toInt(), "project_title" to p.str("title"), "track_type" to "EPISODE",
            "season_number" to p["seasons"].asJsonArray.indexOfFirst { it.asJsonObject.str("id") == v.str("season_id") } + 1,
            "track_number" to v["number_in_season"].asInt, "image" to image(p), "content_type" to contentType(p),
        )
    }

    fun projectsWithTracks() = app.projects.filter { p -> videos.any { it.str("project_id") == p.str("id") } }
}

fun Router.storiesRoutes(app: AppContent, accounts: Accounts, stories: StoriesAccounts) {
    val content = StoriesContent(app)
    fun user(call: Call) = stories.byToken(call.bearer())
    fun body(call: Call) = call.json().takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    fun guest(id: String) = stories.users.computeIfAbsent(id) { StoriesUser(id, null, null) }
    val unauthorized = storiesError(401, "UNAUTHORIZED", "Нужна авторизация")
    val badSign = storiesError(400, "INVALID_SIGN", "Неверная подпись")

    // Sign-in. A guest keeps its id when it registers or signs in; e-mail accounts are found by address.
    post("/public/v1/guest-auth") { call ->
        val id = body(call).str("guest_user_id") ?: return@post storiesError(400, "BAD_REQUEST", "guest_user_id")
        if (!signed(id, body(call).str("sign"))) return@post badSign
        Reply.json(obj("data" to stories.tokens(guest(id))))
    }
    get("/public/v1/user") { call ->
        if (!signed(call.query["email"], call.query["sign"])) return@get badSign
        if (stories.byEmail(call.query["email"].orEmpty()) != null) Reply.empty() else storiesError(404, "USER_NOT_FOUND", "Пользователь не найден")
    }
    post("/public/v1/user-registration") { call ->
        val b = body(call)
        val email = b.str("email").orEmpty()
        if (stories.byEmail(email) != null) return@post storiesError(409, "USER_ALREADY_EXISTS", "Пользователь уже есть")
        val user = guest(b.str("guest_user_id") ?: UUID.randomUUID().toString()).apply { this.email = email; password = b.str("password") }
        Reply.json(stories.auth(user))
    }
    post("/public/v1/user-auth") { call ->
        val b = body(call)
        val user = stories.byEmail(b.str("email").orEmpty())?.takeIf { it.password == b.str("password") }
            ?: return@post storiesError(401, "INVALID_CREDENTIALS", "Неверный e-mail или пароль")
        Reply.json(stories.auth(user))
    }
    // The host app signs its user in with the app's own token, which the app backend stand-in issued.
    post("/public/v1/sdk-user-auth") { call ->
        val b = body(call)
        val appUser = accounts.byToken(b.str("token")) ?: return@post storiesError(401, "INVALID_TOKEN", "Неверный токен приложения")
        val user = stories.byEmail(appUser.email) ?: guest(b.str("guest_user_id") ?: UUID.randomUUID().toString()).apply { email = appUser.email }
        Reply.json(stories.auth(user))
    }
    // No VK service here: a code signs in the VK user of that device.
    post("/public/v1/VK_ID_ANDROID/oauth") { call ->
        val b = body(call)
        if (b.str("code").isNullOrEmpty()) return@post storiesError(400, "BAD_REQUEST", "code")
        Reply.json(stories.auth(guest("vk-" + b.str("device_id"))))
    }
    post("/public/v1/user/password-reset") { call ->
        val email = body(call).str("email").orEmpty()
        if (!signed(email, body(call).str("sign"))) return@post badSign
        stories.byEmail(email) ?: return@post storiesError(404, "USER_NOT_FOUND", "Пользователь не найден")
        stories.passwordResets += email
        Reply.empty()
    }
    post("/private/v1/tokens/refresh") { call ->
        val user = stories.refresh(body(call).str("refresh_token").orEmpty()) ?: return@post storiesError(401, "INVALID_REFRESH_TOKEN", "Сессия истекла")
        Reply.json(obj("data" to stories.tokens(user)))
    }
    delete("/private/v1/user/me") { call ->
        stories.delete(user(call) ?: return@delete unauthorized)
        Reply.empty(204)
    }

    // Content.
    get("/private/v1/feed") { call ->
        val u = user(call) ?: return@get unauthorized
        page(content.projectsWithTracks().mapIndexed { i, p ->
            val first = content.videos.first { it.str("project_id") == p.str("id") }
            obj("id" to i + 1, "attributes" to obj(
                "project_id" to p.str("id")!!.toInt(), "track_id" to first.str("id")!!.toInt(), "project_title" to p.str("title"),
                "project_description" to p.str("preview_text"), "thumbnail_url" to content.image(p).str("origin_url"), "image" to content.image(p),
                "link" to content.link(p.str("id")), "content_type" to content.contentType(p),
                "is_liked" to (first.str("id")!!.toInt() in u.likes), "is_favorite" to (p.str("id")!!.toInt() in u.favorites),
            ))
        })
    }
    get("/private/v1/screens/([A-Z_]+)/containers") { call ->
        user(call) ?: return@get unauthorized
        page(content.stories["containers"].asJsonArray.map { c ->
            obj("id" to c.asJsonObject["id"], "type" to c.asJsonObject["type"], "attributes" to obj("title" to c.asJsonObject["title"]))
        })
    }
    get("/private/v1/containers/([0-9]+)/tiles") { call ->
        user(call) ?: return@get unauthorized
        val container = content.stories["containers"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.str("id") == call.params[0] }
            ?: return@get storiesError(404, "NOT_FOUND", "Нет такого контейнера")
        page(container["projects"].asJsonArray.mapNotNull { app.project(it.asString) }.map { p ->
            obj("id" to p.str("id")!!.toInt(), "type" to "project", "attributes" to obj(
                "title" to p.str("title"), "link" to content.link(p.str("id")), "image" to content.image(p), "content_type" to content.contentType(p),
            ))
        })
    }
    get("/private/v1/projects") { call -> user(call) ?: return@get unauthorized; page(app.projects.map { content.project(it) }) }
    get("/private/v1/projects/search") { call ->
        user(call) ?: return@get unauthorized
        val q = call.query["q"].orEmpty()
        page(app.projects.filter { it.str("title").orEmpty().contains(q, ignoreCase = true) }.take(call.int("limit", 20)).map { content.project(it) })
    }
    get("/private/v1/projects/([0-9]+)") { call ->
        user(call) ?: return@get unauthorized
        page(content.project(app.project(call.params[0]) ?: return@get storiesError(404, "NOT_FOUND", "Нет такого проекта")))
    }
    get("/private/v1/projects/([0-9]+)/recommendations") { call ->
        user(call) ?: return@get unauthorized
        page(content.projectsWithTracks().filter { it.str("id") != call.params[0] }.map { content.project(it) })
    }
    get("/private/v1/projects/([0-9]+)/seasons") { call ->
        user(call) ?: return@get unauthorized
        page(content.seasons(app.project(call.params[0]) ?: return@get storiesError(404, "NOT_FOUND", "Нет такого проекта")))
    }
    get("/private/v1/seasons/([0-9]+)") { call ->
        user(call) ?: return@get unauthorized
        page(app.projects.flatMap { content.seasons(it) }.firstOrNull { it.str("id") == call.params[0] } ?: return@get storiesError(404, "NOT_FOUND", "Нет такого сезона"))
    }
    get("/private/v1/seasons/([0-9]+)/tracks") { call ->
        user(call) ?: return@get unauthorized
        page(content.videos.filter { it.str("season_id") == call.params[0] }.map { content.track(it) })
    }
    get("/private/v1/tracks/([0-9]+)") { call ->
        user(call) ?: return@get unauthorized
        page(content.track(content.video(call.params[0]) ?: return@get storiesError(404, "NOT_FOUND", "Нет такой серии")))
    }
    // The first track a user must buy before the others: the project's first paid one not yet bought.
    get("/private/v1/projects/([0-9]+)/tracks/first-available-for-purchase") { call ->
        val u = user(call) ?: return@get unauthorized
        page(content.track(content.videos.firstOrNull {
            it.str("project_id") == call.params[0] && it["is_paid"].asBoolean && it.str("id")!!.toInt() !in u.purchased
        }
            ?: return@get storiesError(404, "NOT_FOUND", "Нет платных серий")))
    }
    get("/private/v1/rates/([0-9]+)") { call ->
        user(call) ?: return@get unauthorized
        val rate = content.stories["rates"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.str("id") == call.params[0] }
            ?: return@get storiesError(404, "NOT_FOUND", "Нет такого тарифа")
        page(obj("id" to rate["id"], "attributes" to obj("price" to rate["price"])))
    }
    get("/private/v1/tracks/([0-9]+)/player-config") { call ->
        val u = user(call) ?: return@get unauthorized
        val v = content.video(call.params[0]) ?: return@get storiesError(404, "NOT_FOUND", "Нет такой серии")
        // A paid track not bought has no stream.
        if (v["is_paid"].asBoolean && v.str("id")!!.toInt() !in u.purchased) return@get storiesError(402, "TRACK_NOT_PURCHASED", "Серия не куплена")
        page(obj("id" to v.str("id")!!.toInt(), "attributes" to obj(
            "playback_url" to "https://media.tv.example/vod/${v["morpheus_track_id"].asString}/index.m3u8",
            "subtitles" to (content.stories["subtitles"].asJsonObject[v.str("id")] ?: emptyList<String>()), "audio" to emptyList<String>(),
        )))
    }

    // What a user keeps.
    get("/private/v1/favorites/projects") { call ->
        val u = user(call) ?: return@get unauthorized
        page(u.favorites.toList().mapNotNull { app.project(it.toString()) }.map { content.project(it) })
    }
    post("/private/v1/favorites/projects/([0-9]+)") { call ->
        val u = user(call) ?: return@post unauthorized
        app.project(call.params[0]) ?: return@post storiesError(404, "NOT_FOUND", "Нет такого проекта")
        u.favorites += call.params[0].toInt()
        Reply.empty()
    }
    delete("/private/v1/favorites/projects/([0-9]+)") { call -> (user(call) ?: return@delete unauthorized).favorites -= call.params[0].toInt(); Reply.empty() }
    get("/private/v1/likes/tracks") { call ->
        val u = user(call) ?: return@get unauthorized
        page(u.likes.toList().mapNotNull { id -> content.trackOf(id)?.let { obj("id" to id, "attributes" to it) } })
    }
    post("/private/v1/likes/tracks/([0-9]+)") { call ->
        val u = user(call) ?: return@post unauthorized
        content.video(call.params[0]) ?: return@post storiesError(404, "NOT_FOUND", "Нет такой серии")
        u.likes += call.params[0].toInt()
        Reply.empty()
    }
    delete("/private/v1/likes/tracks/([0-9]+)") { call -> (user(call) ?: return@delete unauthorized).likes -= call.params[0].toInt(); Reply.empty() }
    get("/private/v1/accounts/viewing-history") { call ->
        val u = user(call) ?: return@get unauthorized
        val items = synchronized(u.history) { u.history.entries.reversed().map { it.key to it.value } }.mapNotNull { (id, at) ->
            content.trackOf(id)?.takeIf { t -> call.query["project_id"]?.let { it == t["project_id"].toString() } ?: true }
                ?.let { obj("id" to id, "type" to "viewing-history", "attributes" to it + ("updated_at" to at)) }
        }
        page(items)
    }
    post("/private/v1/accounts/viewing-history") { call ->
        val u = user(call) ?: return@post unauthorized
        val trackId = body(call)["track_id"]?.asInt ?: return@post storiesError(400, "BAD_REQUEST", "track_id")
        synchronized(u.history) { u.history.remove(trackId); u.history[trackId] = System.currentTimeMillis() / 1000 }
        Reply.empty()
    }

    // Adverts: no creative is served (an empty VAST); a watched advert earns the coins of stories.json.
    get("/private/v1/advertisements/counter") { call ->
        page(obj("advert_viewed_counter" to (user(call) ?: return@get unauthorized).advertsWatched.get()))
    }
    post("/private/v1/advertisements/event-watched") { call ->
        val u = user(call) ?: return@post unauthorized
        val coins = content.stories["advert"].asJsonObject["coins"].asInt
        u.advertsWatched.incrementAndGet()
        u.incomes += obj("amount" to coins, "created_at" to java.time.Instant.now().toString())
        page(obj("attributes" to obj("amount" to coins)))
    }
    get("/private/v1/advertisements/([A-Za-z0-9_-]+)") { call ->
        user(call) ?: return@get unauthorized
        val advert = content.stories["advert"].asJsonObject
        page(obj("id" to call.params[0], "attributes" to obj("url" to advert["url"], "parameters" to obj("custom_parameters" to advert["custom_parameters"], "specific_parameters" to emptyMap<String, String>()))))
    }
    get("/ads/vast\\.xml") { Reply.bytes("<VAST version=\"3.0\"/>".toByteArray(), "application/xml") }

    // Accounts and purchases: coins earned are kept; nothing can be bought (no payment reaches the stand-in).
    get("/private/v1/accounts") { call ->
        val u = user(call) ?: return@get unauthorized
        page(obj("id" to u.id.hashCode(), "attributes" to obj("balance" to u.balance)))
    }
    get("/private/v1/accounts/incomes") { call ->
        val u = user(call) ?: return@get unauthorized
        page(u.incomes.mapIndexed { i, income -> obj("id" to i + 1, "attributes" to income) })
    }
    get("/private/v2/accounts/track-purchases") { call ->
        val u = user(call) ?: return@get unauthorized
        page(u.purchased.toList().map { obj("id" to it, "attributes" to obj("track_id" to it)) })
    }
    post("/private/v1/accounts/track-purchases") { call ->
        user(call) ?: return@post unauthorized
        storiesError(402, "PAYMENT_REQUIRED", "Покупка недоступна")
    }
    get("/private/v1/accounts/subscriptions") { call ->
        user(call) ?: return@get unauthorized
        page(content.stories["subscription_products"].asJsonArray.map { obj("id" to it.asJsonObject["id"], "attributes" to obj("is_active" to false)) })
    }
    get("/private/v1/tariffs") { call -> user(call) ?: return@get unauthorized; page(content.stories["tariffs"]) }
    get("/private/v1/subscriptions/products") { call -> user(call) ?: return@get unauthorized; page(content.stories["subscription_products"]) }
    get("/private/v1/tariffs/([0-9]+)/purchase") { call ->
        user(call) ?: return@get unauthorized
        val host = call.host.ifEmpty { "prod.stories.example" }
        page(obj("url" to "https://$host/web/purchase/${call.params[0]}"))
    }
    get("/web/purchase/([0-9]+)") {
        Reply.bytes("<html><body><p>Оплата недоступна.</p></body></html>".toByteArray(), "text/html; charset=utf-8")
    }
    post("/private/v1/horus/events") { call ->
        user(call) ?: return@post unauthorized
        call.json().takeIf { it.isJsonArray }?.asJsonArray?.forEach { stories.horusEvents += it.asJsonObject }
        Reply.empty()
    }
}
