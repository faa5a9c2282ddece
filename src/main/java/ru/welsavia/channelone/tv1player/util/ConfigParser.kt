/*
 * Declares the config-loading contract: parse takes the URL and the mustache resolver and returns
 * one ParserResult. That result is either Finish with the parsed envelope or one of three error
 * kinds.
 */
package ru.welsavia.channelone.tv1player.util

import com.google.gson.annotations.SerializedName
import ru.welsavia.channelone.tv1player.api.entries.RemoteConfig
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver

/**
 * Loads the remote config. Its answer is an envelope: {"result": {"config": {...}}}.
 */
interface ConfigParser {

    suspend fun parse(url: String, apiMustacheResolver: ApiMustacheResolver): ParserResult

    sealed class ParserResult {
        data class Finish(val config: ConfigResponse) : ParserResult()
        object IncorrectUrlError : ParserResult()
        object ParserError : ParserResult()
        object NetworkError : ParserResult()
    }

    /**
     * Both result and config may be null after parsing, so callers check them before using
     * RemoteConfig.
     */
    data class ConfigResponse(
        @SerializedName("result") val result: Result?,
    ) {
        data class Result(
            @SerializedName("config") val config: RemoteConfig?,
        )
    }
}
