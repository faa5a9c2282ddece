/*
 * Stand-in for the app backend's sign-in service (not the real service): keeps the accounts that clients
 * register, in memory, issues JWT-shaped tokens (sub = user id, exp one hour on), and keeps each user's
 * favourites, series reminders and viewing bookmarks. Statuses are "success" and "error", as the app's
 * StatusResponse reads them.
 */
package standin.server

import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class User(val id: Long, val email: String, var password: String, val createdAt: String) {
    val favorites: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())
    val reminders: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())
    /** Viewing bookmarks by track id (the pak track id the player reports). */
    val bookmarks = ConcurrentHashMap<Long, Bookmark>()
    val hiddenProjects: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())
    var autoRenewing = true
    /** Subscription records (BillingDto shape). No payment reaches the stand-in, so it adds none: an account is unpaid. */
    val billing = java.util.concurrent.CopyOnWriteArrayList<com.google.gson.JsonObject>()
    /** Coin incomes (ContestIncomeItemDto shape), newest last. */
    val incomes = java.util.concurrent.CopyOnWriteArrayList<com.google.gson.JsonObject>()
}

class Bookmark(val trackId: Long, val projectId: Long, val stopTime: Int, val totalTime: Int, val createdAt: String)

class Accounts {
    private val nextId = AtomicLong(1000)
    private val users = ConcurrentHashMap<String, User>()
    private val tokens = ConcurrentHashMap<String, User>()
    private val refreshTokens = ConcurrentHashMap<String, User>()
    val resetRequests = java.util.concurrent.CopyOnWriteArrayList<String>()

    fun find(email: String): User? = users[email.lowercase()]

    fun register(email: String, password: String): User? {
        val user = User(nextId.incrementAndGet(), email, password, java.time.Instant.now().toString())
        return if (users.putIfAbsent(email.lowercase(), user) == null) user else null
    }

    fun delete(user: User) {
        users.remove(user.email.lowercase())
        tokens.values.removeIf { it === user }
        refreshTokens.values.removeIf { it === user }
    }

    /** The user of a token, or null when it is unknown, revoked or expired. */
    fun byToken(token: String?): User? = token?.takeIf { expiry(it) > System.currentTimeMillis() / 1000 }?.let { tokens[it] }

    fun byRefreshToken(token: String?): User? = token?.let { refreshTokens[it] }

    fun revoke(token: String?) {
        token?.let { tokens.remove(it) }
    }

    /** Issues a new token pair; a refresh token is used once. */
    fun issue(user: User, oldRefresh: String? = null): Pair<String, String> {
        oldRefresh?.let { refreshTokens.remove(it) }
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val exp = System.currentTimeMillis() / 1000 + 3600
        val header = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = encoder.encodeToString(gson.toJson(obj("sub" to user.id.toString(), "email" to user.email, "exp" to exp, "jti" to UUID.randomUUID().toString())).toByteArray())
        // The header names HS256, but the third segment is a Base64url-encoded random UUID, not
        // the HMAC-SHA256 signature JWT defines for that algorithm; byToken accepts a token only
        // when it is in tokens and its exp has not passed.
        val token = "$header.$payload.${encoder.encodeToString(UUID.randomUUID().toString().toByteArray())}"
        val refresh = UUID.randomUUID().toString()
        tokens[token] = user
        refreshTokens[refresh] = user
        return token to refresh
    }

    private fun expiry(token: String): Long = runCatching {
        val payload = String(Base64.getUrlDecoder().decode(token.split('.')[1]))
        com.google.gson.JsonParser.parseString(payload).asJsonObject["exp"].asLong
    }.getOrDefault(0L)
}

private fun status(ok: Boolean, message: String? = null, code: Int? = null) =
    obj("status" to if (ok) "success" else "error", "status_code" to code, "message" to message, "debug_data" to null)

private fun userJson(user: User, token: String?, refresh: String?) = obj(
    "email" to user.email, "name" to user.email, "username" to user.email, "confirmation_code" to null,
    "updated_at" to user.createdAt, "created_at" to user.createdAt, "id" to user.id, "nessie_id" to user.id,
    "auth_token" to token, "refresh_token" to refresh,
)

fun Router.accountRoutes(accounts: Accounts) {
    get("/api/account/check_email") { call ->
        val known = accounts.find(call.query["email"].orEmpty()) != null
        Reply.json(status(known, if (known) null else "Пользователь не найден", if (known) 200 else 404))
    }
    post("/api/account/login") { call ->
        val body = call.json().asJsonObject
        val user = accounts.find(body["email"]?.asString.orEmpty())
        if (user == null || user.password != body["password"]?.asString) {
            Reply.json(status(false, "Неверный email или пароль", 401).apply { add("data", null) })
        } else {
            val (token, refresh) = accounts.issue(user)
            Reply.json(status(true).apply { add("data", obj("user_id" to user.id, "auth_token" to token, "auth_refresh_token" to refresh)) })
        }
    }
    post("/api/account/register") { call ->
        val body = call.json().asJsonObject
        val email = body["email"]?.asString.orEmpty()
        val password = body["password"]?.asString.orEmpty()
        val user = if ('@' in email && password.isNotEmpty()) accounts.register(email, password) else null
        if (user == null) {
            Reply.json(status(false, "Пользователь с таким email уже существует или данные неверны", 422).apply { add("data", null) })
        } else {
            val (token, refresh) = accounts.issue(user)
            Reply.json(status(true).apply {
                add("data", obj("auth_token" to token, "auth_refresh_token" to refresh, "user_id" to user.id, "message" to null, "user" to userJson(user, token, refresh)))
            })
        }
    }
    post("/api/account/reset") { call ->
        val email = call.json().asJsonObject["email"]?.asString.orEmpty()
        val known = accounts.find(email) != null
        if (known) accounts.resetRequests += email
        Reply.json(status(known, if (known) "Письмо для сброса пароля отправлено" else "Пользователь не найден"))
    }
    post("/api/account/restore_password") { call ->
        // The reset token is the e-mail the reset was asked for (no mail leaves the stand-in).
        val body = call.json().asJsonObject
        val user = body["token"]?.asString?.takeIf { accounts.resetRequests.remove(it) }?.let { accounts.find(it) }
        user?.password = body["password"]?.asString.orEmpty()
        Reply.json(status(user != null, if (user != null) null else "Ссылка устарела"))
    }
    post("/api/account/oauth_authorize") {
        Reply.json(status(false, "Вход через соцсети недоступен").apply { add("data", null) })
    }
    get("/api/account/logout") { call ->
        accounts.revoke(call.bearer())
        Reply.json(status(true))
    }
    post("/api/account/refresh") { call ->
        val user = accounts.byRefreshToken(call.bearer("Auth-Refresh"))
        if (user == null) {
            Reply.json(status(false, "Токен недействителен", 401).apply { add("data", null) }, 401)
        } else {
            accounts.revoke(call.bearer())
            val (token, refresh) = accounts.issue(user, call.bearer("Auth-Refresh"))
            Reply.json(status(true).apply { add("data", obj("auth_refresh_token" to refresh, "auth_token" to token, "nessie_token" to null)) })
        }
    }
    get("/api/account/check_token") { call ->
        val valid = accounts.byToken(call.bearer()) != null
        Reply.json(status(valid).apply {
            add("data", obj("status" to if (valid) "success" else "error", "base" to if (valid) "valid" else "invalid", "auth" to if (valid) "valid" else "invalid"))
        })
    }
    get("/api/user/delete") { call ->
        val user = accounts.byToken(call.bearer())
        user?.let { accounts.delete(it) }
        Reply.json(status(user != null).apply {
            add("data", obj("status" to if (user != null) "success" else "error", "result" to if (user != null) "deleted" else "not authorized"))
        }, if (user != null) 200 else 401)
    }
}
