/*
 * Test helpers: a loopback HTTP server on a free port that answers each path from a fixed map, a
 * Retrofit pointed at it, and a mustache resolver that passes URLs through. Each request's path is
 * logged in requests, then answered from the map or with an empty 404. close stops the server, so
 * tests wrap it in use.
 */
package ru.welsavia.channelone.tv1player

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.Executor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager

/** A loopback HTTP server answering each path with a fixed status and body. */
internal class TestHttp(routes: Map<String, Pair<Int, String>>) : AutoCloseable {
    /** The paths asked for, in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /**
     * Port 0 lets the system pick a free port, which url reads back. A backlog of 0 takes the
     * system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            // Lookup uses the path only, so a query string never changes the answer. An unknown
            // path gets 404 with an empty body.
            val (code, body) = routes[exchange.requestURI.path] ?: (404 to "")
            val bytes = body.toByteArray()
            // For HttpServer, -1 means no body and 0 would mean a chunked body, so an empty body
            // must use -1.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            // The body is written only when it has bytes, because after -1 nothing may be written.
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
            // close ends the exchange in both cases, including empty answers where no body stream
            // was used.
            exchange.close()
        }
        // Starting inside the initializer means url works as soon as the constructor returns.
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /** Retrofit whose callbacks run on OkHttp's thread, not on the (paused) main looper. */
    fun retrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(url("/"))
        .client(OkHttpClient())
        .callbackExecutor(Executor { it.run() })
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * A delay of 0 stops the server without waiting for exchanges still running.
     */
    override fun close() = server.stop(0)
}

/** Resolves nothing; remembers the config checksum; [mustaches] are its current values. */
internal class PlainResolver(private val mustaches: Map<String, String> = emptyMap()) : ApiMustacheResolver {
    /**
     * Holds the last value passed to setConfigCheckSum, so a test can read what the parser set. It
     * stays null until then.
     */
    var checksum: String? = null
    /**
     * The URL is returned unchanged, with any mustaches left in place.
     */
    override fun createValidUrl(urlWithMustaches: String) = urlWithMustaches
    /**
     * Only the programme placeholder is replaced, e.g. /dvr/{{PROGRAMME_ID}} with p7 gives
     * /dvr/p7.
     */
    override fun resolveProgrammeId(url: String, programmeId: String) = url.replace("{{PROGRAMME_ID}}", programmeId)
    /**
     * This setter and the two below ignore their argument.
     */
    override fun setCustomCdnDomain(customCdnDomain: String) = Unit
    override fun setConfigCheckSum(checksum: String) { this.checksum = checksum }
    override fun setEpgId(epgId: String) = Unit
    override fun setUserFrequencyManager(userFrequencyManager: UserFrequencyManager) = Unit
    /**
     * Returns the map given to the constructor, which is empty by default.
     */
    override fun initAllMustaches(): Map<String, String> = mustaches
}
