/*
 * Holds a decoded token-check reply: an optional status plus nullable base and auth strings, none
 * of which has a default value.
 */
package com.eltedor.domashniy.feature.authorization.data.remote.response.data

import com.eltedor.domashniy.data.dto.StatusResponse
import kotlinx.serialization.Serializable

@Serializable
data class CheckTokenDto(
    val status: StatusResponse?,
    val base: String?,
    val auth: String?
)
