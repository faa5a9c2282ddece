/*
 * Holds a delete reply's status and result; both default to null, so either may be absent from the
 * decoded payload.
 */
package com.eltedor.domashniy.feature.authorization.data.remote.response.data

import com.eltedor.domashniy.data.dto.StatusResponse
import kotlinx.serialization.Serializable

@Serializable
data class DeleteDto(
    val status: StatusResponse? = null,
    val result: String? = null
)
