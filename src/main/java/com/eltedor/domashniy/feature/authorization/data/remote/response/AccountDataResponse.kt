/*
 * Wraps an account-related server reply as a generic envelope: a required status plus an optional
 * payload of type T and diagnostics.
 */
package com.eltedor.domashniy.feature.authorization.data.remote.response

import com.eltedor.domashniy.data.dto.StatusResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only status lacks a default, so decoding fails without it, while omitted keys become null;
 * status_code and debug_data map from snake_case JSON names.
 */
@Serializable
data class AccountDataResponse<T>(
    val status: StatusResponse,
    val data: T? = null,
    @SerialName("status_code")
    val statusCode: Int? = null,
    val message: String? = null,
    @SerialName("debug_data")
    val debugData: DebugData? = null
)
