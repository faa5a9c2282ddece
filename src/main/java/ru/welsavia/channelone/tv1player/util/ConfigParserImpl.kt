/*
 * Fetches the remote config over OkHttp on the IO dispatcher, parses the JSON envelope with Gson
 * and maps each failure to a ParserResult. The steps run in order: URL check, request, body read,
 * parse, then checksum. The SHA-256 goes to the resolver only after the body has parsed, so a
 * failed load never calls setConfigCheckSum.
 */
package ru.welsavia.channelone.tv1player.util

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.ConfigParser.ParserResult

/**
 * GETs the config URL and reads the envelope with Gson. The SHA-256 of the body is handed to the
 * resolver for the {{CONFIG_CHECKSUM_SHA256}} mustache.
 */
internal class ConfigParserImpl(private val httpClient: OkHttpClient) : ConfigParser {

    private val gson = Gson()

    override suspend fun parse(url: String, apiMustacheResolver: ApiMustacheResolver): ParserResult =
        withContext(Dispatchers.IO) {
            // A malformed URL is rejected before any network call is made.
            val httpUrl = url.toHttpUrlOrNull() ?: return@withContext ParserResult.IncorrectUrlError
            val body = try {
                // A non-2xx answer returns NetworkError from inside use, which still closes the
                // response; a null body becomes ParserError.
                httpClient.newCall(Request.Builder().url(httpUrl).build()).execute().use { response ->
                    if (!response.isSuccessful) return@withContext ParserResult.NetworkError
                    response.body?.string()
                } ?: return@withContext ParserResult.ParserError
            } catch (e: IOException) {
                Loggi.e(TAG, "config request failed", e)
                // Only IOException is caught here; other exceptions from the call reach the
                // caller.
                return@withContext ParserResult.NetworkError
            }
            val config = try {
                gson.fromJson(body, ConfigParser.ConfigResponse::class.java)
            } catch (e: JsonParseException) {
                Loggi.e(TAG, "config parse failed", e)
                // Gson also returns null for an empty body, which likewise ends as ParserError.
                null
            } ?: return@withContext ParserResult.ParserError
            apiMustacheResolver.setConfigCheckSum(sha256(body))
            ParserResult.Finish(config)
        }

    /**
     * Lower-case hex of the body's UTF-8 bytes, two characters per byte, so the 32-byte digest
     * gives 64 characters.
     */
    private fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }

    private companion object {
        const val TAG = "ConfigParser"
    }
}
