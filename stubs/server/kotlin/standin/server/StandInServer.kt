/*
 * Stand-in for the app's own backend (not the real service): one small HTTPS server on 127.0.0.1 that
 * serves the app API, sign-in, remote settings (riddler), viewing progress (beholder), the measurement
 * sinks, the live player SDK's servers, the stories SDK's backend and (over plain http on port 80) the older
 * Java screens' API from the data files under stubs/server/data and from what clients send it. The hosts the app
 * names resolve to 127.0.0.1 through stubs/server/hosts (-Djdk.net.hosts.file) and its certificate
 * (stubs/server/tls) is trusted by the test JVM (-Djavax.net.ssl.trustStore). Requests are routed by path
 * alone, so every host in the hosts file reaches the same routes.
 */
package standin.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.junit.rules.ExternalResource
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

/** Turns maps, lists and plain values into JSON, keeping nulls (the app needs some keys present as null). */
fun tree(value: Any?): JsonElement = if (value is JsonElement) value else gson.toJsonTree(value)

fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply { pairs.forEach { add(it.first, tree(it.second)) } }

class Reply(val status: Int, val body: ByteArray, val type: String) {
    companion object {
        fun json(value: Any?, status: Int = 200) =
            Reply(status, gson.toJson(tree(value)).toByteArray(), "application/json; charset=utf-8")

        fun bytes(body: ByteArray, type: String) = Reply(200, body, type)

        fun empty(status: Int = 200) = Reply(status, ByteArray(0), "text/plain")
    }
}

class Call(private val exchange: HttpExchange, val params: List<String>) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.rawPath
    val host: String = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
    val rawQuery: String? = exchange.requestURI.rawQuery
    val query: Map<String, String> = rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
    val body: String = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** The token of an `Authorization: Bearer <token>` header (or of a bare token). */
    fun bearer(name: String = "Authorization"): String? = header(name)?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }

    fun json(): JsonElement = JsonParser.parseString(body.ifBlank { "null" })

    fun int(name: String, default: Int) = query[name]?.toIntOrNull() ?: default
}

class Router {
    private class Route(val method: String, val pattern: Regex, val handler: (Call) -> Reply)

    private val routes = mutableListOf<Route>()

    fun get(pattern: String, handler: (Call) -> Reply) = add("GET", pattern, handler)
    fun post(pattern: String, handler: (Call) -> Reply) = add("POST", pattern, handler)
    fun delete(pattern: String, handler: (Call) -> Reply) = add("DELETE", pattern, handler)
    fun any(pattern: String, handler: (Call) -> Reply) = add("*", pattern, handler)

    private fun add(method: String, pattern: String, handler: (Call) -> Reply) {
        routes += Route(method, Regex(pattern), handler)
    }

    fun handle(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.rawPath
        for (route in routes) {
            if (route.method != "*" && route.method != exchange.requestMethod) continue
            val match = route.pattern.matchEntire(path) ?: continue
            return route.handler(Call(exchange, match.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }))
        }
        return Reply.json(obj("status" to "error", "message" to "no route for ${exchange.requestMethod} $path"), 404)
    }
}

/** The data files: JSON documents under [dir], read once each. */
class Data(val dir: File) {
    private val cache = HashMap<String, JsonElement>()

    @Synchronized
    fun json(name: String): JsonElement = cache.getOrPut(name) { JsonParser.parseString(File(dir, name).readText()) }

    fun file(name: String): File = File(dir, name)
}

class StandInServer(
    val data: Data = Data(File(System.getProperty("standin.data", "stubs/server/data"))),
    private val httpsPort: Int = System.getProperty("standin.https.port", "443").toInt(),
    private val httpPort: Int = System.getProperty("standin.http.port", "80").toInt(),
) {
    val accounts = Accounts()
    val sinks = Sinks()
    val liveSinks = LiveSinks()
    val stories = StoriesAccounts()
    val legacySinks = LegacySinks()
    val requests = CopyOnWriteArrayList<String>()
    /** Player track ids whose stream answers 503 until removed (a stream outage a client can be put through). */
    val streamOutages = java.util.concurrent.CopyOnWriteArraySet<Long>()
    val router = Router()
    private var server: HttpsServer? = null
    private var plain: HttpServer? = null
    private var executor: java.util.concurrent.ExecutorService? = null

    init {
        // Each part of the backend registers its routes; a new part adds one line here.
        router.accountRoutes(accounts)
        router.settingsRoutes(data, accounts, sinks)
        val app = AppContent(data, accounts)
        router.appRoutes(app)
        router.playerRoutes(app, data, accounts, streamOutages)
        router.livePlayerRoutes(app, data, liveSinks)
        router.storiesRoutes(app, accounts, stories)
        router.legacyApiRoutes(app, legacySinks)
        router.staticRoutes(data)
    }

    /**
     * The loopback address to serve on (127.0.0.1 unless -Dstandin.address says otherwise). Test runs of several
     * checkouts on one machine each take their own address, with a hosts file that names it (-Dstandin.hosts).
     */
    private val address = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"))

    fun start(): StandInServer {
        val https = bind { HttpsServer.create(InetSocketAddress(address, httpsPort), 0) }
        https.httpsConfigurator = HttpsConfigurator(sslContext())
        executor = Executors.newCachedThreadPool { Thread(it, "stand-in-server").apply { isDaemon = true } }
        // The older Java screens' API is plain http (port 80): the same routes answer there.
        val http = bind { HttpServer.create(InetSocketAddress(address, httpPort), 0) }
        for (each in listOf(https, http)) {
            each.executor = executor
            each.createContext("/") { exchange -> serve(exchange) }
            each.start()
        }
        server = https
        plain = http
        return this
    }

    /** Another JVM on this machine may hold the port for a while: wait for it rather than fail. */
    private fun <T> bind(create: () -> T): T {
        val deadline = System.currentTimeMillis() + System.getProperty("standin.bind.wait.ms", "300000").toLong()
        while (true) {
            try {
                return create()
            } catch (e: BindException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(500)
            }
        }
    }

    private fun serve(exchange: HttpExchange) {
        val reply = try {
            requests += "${exchange.requestMethod} ${exchange.requestHeaders.getFirst("Host")}${exchange.requestURI}"
            router.handle(exchange)
        } catch (e: Exception) {
            Reply.json(obj("status" to "error", "message" to e.toString()), 500)
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    fun stop() {
        server?.stop(0)
        plain?.stop(0)
        plain = null
        executor?.shutdownNow()
        server = null
    }

    private fun sslContext(): SSLContext {
        val password = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        File(System.getProperty("standin.keystore", "stubs/server/tls/server.p12")).inputStream().use { keyStore.load(it, password) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password) }
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    }

    companion object {
        /** Runs the stand-in until the process ends (the README's start command). */
        @JvmStatic
        fun main(args: Array<String>) {
            StandInServer().start()
            println("stand-in server on https://127.0.0.1:${System.getProperty("standin.https.port", "443")} and http://127.0.0.1:${System.getProperty("standin.http.port", "80")}")
            Thread.currentThread().join()
        }
    }
}

/** Starts a fresh stand-in server before a test (or a class, as a ClassRule) and stops it after. */
class StandInServerRule : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        server = StandInServer().start()
    }

    override fun after() = server.stop()
}
