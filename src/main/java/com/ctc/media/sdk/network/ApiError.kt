package com.ctc.media.sdk.network

import com.ctc.media.sdk.network.resources.StoriesResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * An error answer of the SDK server. code and detail come from the first entry of the body's
 * "errors" list when there is one.
 */
class ApiError(
    val httpStatusCode: Int,
    val code: String?,
    val detail: String?,
) : Exception("HTTP $httpStatusCode${code?.let { " $it" } ?: ""}${detail?.let { ": $it" } ?: ""}")

@Serializable
internal data class ApiErrorsDto(
    @SerialName("errors")
    val errors: List<ApiErrorDto> = emptyList(),
)

@Serializable
internal data class ApiErrorDto(
    @SerialName("code")
    val code: String? = null,
    @SerialName("detail")
    val detail: String? = null,
    @SerialName("title")
    val title: String? = null,
)

private val errorJson = Json { ignoreUnknownKeys = true }

/**
 * Null for a successful status; otherwise the error the body describes, or a bare one when the
 * body is not an error document.
 */
fun getApiError(response: StoriesResponse<String>): ApiError? {
    if (response.httpStatusCode in 200..299) return null
    val first = runCatching { errorJson.decodeFromString(ApiErrorsDto.serializer(), response.value) }
        .getOrNull()?.errors?.firstOrNull()
    return ApiError(response.httpStatusCode, first?.code, first?.detail ?: first?.title)
}
