/*
 * Decodes a JSON status reply with kotlinx.serialization; only status is required.
 */
package com.eltedor.domashniy.feature.authorization.data.remote.response

import com.eltedor.domashniy.data.dto.StatusResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake-case keys map through SerialName; absent optional keys decode as null.
 */
@Serializable
data class AccountResponse(
    val status: StatusResponse,
    @SerialName("status_code") val statusCode: Int? = null,
    val message: String? = null,
    @SerialName("debug_data") val debugData: DebugData? = null,
)
