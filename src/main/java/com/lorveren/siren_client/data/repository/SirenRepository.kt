/*
 * Fetches a Siren config from the data source on the IO dispatcher and maps the HTTP response to
 * one SirenResponse variant. A 200 body is parsed once into a JSON tree and decoded first as an
 * error playlist item, then as a regular playlist item. A 400 or 500 body is decoded as a net
 * error. Other codes and exceptions become SirenResponse.Error.
 */
package com.lorveren.siren_client.data.repository

import com.lorveren.siren_client.data.dataSource.SirenDataSource
import com.lorveren.siren_client.data.models.dto.SirenClientResponse
import com.lorveren.siren_client.data.models.dto.SirenPlayListItemDto
import com.lorveren.siren_client.data.models.dto.sirenError.SirenErrorPlaylistItemDto
import com.lorveren.siren_client.data.models.dto.sirenError.SirenNetErrorResponse
import com.lorveren.siren_client.data.models.dto.sirenError.toEntity
import com.lorveren.siren_client.data.models.dto.toEntity
import com.lorveren.siren_client.data.models.dto.toEntityError
import com.lorveren.siren_client.domain.models.SirenResponse
import com.lorveren.siren_client.domain.usecase.GetSirenConfigUseCase
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

internal class SirenRepository(
    private val dataSource: SirenDataSource,
) : GetSirenConfigUseCase {
    /**
     * Shared by every decode below. Leniency, ignored unknown keys and coercion of invalid values
     * to defaults let loosely formed or extended payloads still decode.
     */
    private val json =
        Json {
            this.isLenient = true
            this.ignoreUnknownKeys = true
            this.allowSpecialFloatingPointValues = true
            this.useArrayPolymorphism = true
            this.encodeDefaults = true
            this.coerceInputValues = true
        }

    override suspend fun getSirenConfig(linkUrl: String): SirenResponse =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val response = dataSource(linkUrl)
                // Both bodies are read up front into strings, so each branch works from text, and
                // rawData can be handed back inside Success.
                val rawData = response.body()?.string()
                val rawError = response.errorBody()?.string()

                when (response.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        // A null body becomes an empty string. A parse failure here sits outside
                        // runCatching, so it reaches the outer catch and returns Error.
                        val jsonT = json.parseToJsonElement(rawData.orEmpty())
                        // The body is first read as an error playlist item, then as a regular playlist item.
                        runCatching<SirenResponse> {
                            // Null data is turned into a ClassCastException so that
                            // recoverCatching moves on to the regular playlist-item decode instead
                            // of returning an empty error item.
                            val dto =
                                json
                                    .decodeFromJsonElement<SirenClientResponse<SirenErrorPlaylistItemDto>>(
                                        jsonT,
                                    ).data
                                    ?.toEntityError() ?: throw ClassCastException()
                            SirenResponse.SirenErrorItem(dto)
                        }.recoverCatching {
                            // Runs only when the error-item attempt threw. If this decode also
                            // fails or has null data, getOrElse wraps that second failure in
                            // Error.
                            val dto =
                                json
                                    .decodeFromJsonElement<SirenClientResponse<SirenPlayListItemDto>>(
                                        jsonT,
                                    ).data
                                    ?.toEntity() ?: throw ClassCastException()
                            // Success carries the raw body text alongside the mapped entity.
                            SirenResponse.Success(dto, rawData.orEmpty())
                        }.getOrElse {
                            SirenResponse.Error(it)
                        }
                    }

                    // Both codes share one error-body format. Any parse or decode failure inside
                    // runCatching becomes Error rather than propagating.
                    HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                        runCatching {
                            val jsonT = json.parseToJsonElement(rawError.orEmpty())
                            val rawJsonSirenNetError =
                                json.decodeFromJsonElement<SirenNetErrorResponse>(
                                    jsonT,
                                )
                            val entity = rawJsonSirenNetError.toEntity()
                            SirenResponse.SirenNetError(entity)
                        }.fold(
                            onSuccess = { it },
                            onFailure = {
                                SirenResponse.Error(it)
                            },
                        )
                    }

                    else -> SirenResponse.Error(Exception("Unexpected response code: ${response.code()}"))
                }
            } catch (e: Exception) {
                // Catches failures from the data source call, body reading and the 200-branch
                // parse.
                SirenResponse.Error(e)
            }
        }
}
