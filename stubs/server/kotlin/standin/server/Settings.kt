/*
 * Stand-in for the app's remote-settings service (riddler), its viewing-progress service (beholder), its
 * audience-counter config (turms), the TNS heartbeat sink and the media-tag SDK's event sink
 * (https://meter.example/e/..., https://events.example/e/...), plus the images the data files name (not the
 * real services). Settings come from stubs/server/data/settings.json; viewing bookmarks are stored per user
 * (Accounts) and read back by the app API's continue-watching and progress fields; heartbeats are kept in
 * [Sinks] for whoever asks.
 */
package standin.server

import java.util.concurrent.CopyOnWriteArrayList

/** Measurement requests the stand-in received, in order. */
class Sinks {
    val tnsHeartbeats = CopyOnWriteArrayList<String>()
    val mediatagEvents = CopyOnWriteArrayList<String>()
}

fun Router.settingsRoutes(data: Data, accounts: Accounts, sinks: Sinks) {
    fun settings() = data.json("settings.json").asJsonObject
    fun setting(platform: String, key: String) = settings()["riddler"].asJsonObject[key]?.asJsonObject?.let {
        val value = it["value"]
        obj(
            "platform" to platform, "name" to key, "description" to it["description"], "valueType" to it["valueType"],
            "value" to if (value.isJsonPrimitive) value.asString else gson.toJson(value),
        )
    }
    get("/riddler/([^/]+)/settings") { call ->
        Reply.json(obj("data" to settings()["riddler"].asJsonObject.keySet().mapNotNull { setting(call.params[0], it) }))
    }
    get("/riddler/([^/]+)/setting/(.+)") { call ->
        setting(call.params[0], call.params[1])?.let { Reply.json(obj("data" to it)) } ?: Reply.json(obj("data" to null), 404)
    }

    get("/v[0-9]+/services/[^/]+/scrobbling-config") { Reply.json(settings()["beholder"]) }
    post("/v[0-9]+/video-bookmarks") { call ->
        val user = accounts.byToken(call.bearer()) ?: return@post Reply.json(obj("message" to "unauthorized"), 401)
        val items = call.json().asJsonObject["items"].asJsonArray.map { it.asJsonObject }
        for (item in items) {
            val mark = Bookmark(item["track_id"].asLong, item["project_id"].asLong, item["stop_time"].asInt, item["total_time"].asInt, item["created_at"].asString)
            val previous = user.bookmarks[mark.trackId]
            if (previous == null || previous.createdAt <= mark.createdAt) user.bookmarks[mark.trackId] = mark
            user.hiddenProjects -= mark.projectId.toString()
        }
        Reply.json(obj("status" to "success"))
    }
    delete("/v[0-9]+/projects/([0-9]+)/video-bookmarks") { call ->
        val user = accounts.byToken(call.bearer()) ?: return@delete Reply.json(obj("message" to "unauthorized"), 401)
        user.bookmarks.values.removeIf { it.projectId.toString() == call.params[0] }
        Reply.json(obj("status" to "success"))
    }

    get("/dorrara/counter/app/watching") { Reply.json(settings()["turms"]) }

    any("/tns/.*") { call ->
        sinks.tnsHeartbeats += call.path + (call.rawQuery?.let { "?$it" } ?: "")
        Reply.empty()
    }
    any("/e/.*") { call ->
        sinks.mediatagEvents += call.path + (call.rawQuery?.let { "?$it" } ?: "")
        Reply.empty()
    }
}

fun Router.staticRoutes(data: Data) {
    get("/img/([A-Za-z0-9_-]+\\.png)") { call ->
        val file = data.file("static/${call.params[0]}")
        if (file.isFile) Reply.bytes(file.readBytes(), "image/png") else Reply.empty(404)
    }
}
